/*
 * Keeps one row of service settings in the "service_data" ORMLite table: texts, link strings,
 * payment settings and int values. Each is exposed through a plain getter and setter pair with no
 * checks or conversion. Nothing here fills the fields; a caller sets them, or ORMLite loads them,
 * before the row is stored or read. No columnName is given, so column names follow the Java field
 * names, and renaming a field changes the column ORMLite expects in an existing table.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so the implicit no-argument one lets ORMLite create objects from
 * rows.
 */
@DatabaseTable(tableName = "service_data")
public class ServiceData implements Storable {

    /**
     * Unlike PushMessage, this id is not generated: the caller supplies it. As the primary key,
     * two objects saved with the same id target the same row.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String about;

    @DatabaseField
    private String start;

    @DatabaseField
    private String bonusEmail;

    @DatabaseField
    private String bonusFriend;

    @DatabaseField
    private String rulesLink;

    @DatabaseField
    private String parking;

    @DatabaseField
    private String cardLink;

    @DatabaseField
    private String banner;

    @DatabaseField
    private String bannerLink;

    /**
     * Stored as a raw int; a row saved without setting it holds 0.
     */
    @DatabaseField
    private int parkingEnabled;

    @DatabaseField
    private String themeImage;

    @DatabaseField
    private String welcomeHomeText;

    @DatabaseField
    private String welcomeBonusText;

    @DatabaseField
    private String inviteText;

    @DatabaseField
    private String registeredSubtext;

    /**
     * These three payment fields are independent columns; nothing here checks that the key and
     * shop id are set when yookassaEnabled is non-zero.
     */
    @DatabaseField
    private String yookassaKey;

    @DatabaseField
    private int yookassaShopId;

    @DatabaseField
    private int yookassaEnabled;

    @DatabaseField
    private String employeeText;

    /**
     * Int columns like this one hold 0 until set, and a reader cannot tell that apart from a
     * stored 0.
     */
    @DatabaseField
    private int employeeCatId;

    @DatabaseField
    private int employeeActive;

    @DatabaseField
    private int visitBonus;

    /**
     * The six link fields below are separate strings; each getter returns null when its link was
     * never set.
     */
    @DatabaseField
    private String linkSport;

    @DatabaseField
    private String linkClasses;

    @DatabaseField
    private String linkServices;

    @DatabaseField
    private String linkKids;

    @DatabaseField
    private String linkEco;

    @DatabaseField
    private String linkRental;

    @DatabaseField
    private String tgmTitle;

    @DatabaseField
    private String tgmLink;

    /**
     * Kept beside busblockText, but the two are set and read independently.
     */
    @DatabaseField
    private int busblock;

    @DatabaseField
    private String busblockText;

    @DatabaseField
    private String otherways;

    @DatabaseField
    private String pdLink;

    @DatabaseField
    private String cinemaLogo;

    /**
     * parkingHippo and parking2 are separate from parkingEnabled and parking; nothing here ties
     * their values together.
     */
    @DatabaseField
    private int parkingHippo;

    @DatabaseField
    private String parking2;

    @DatabaseField
    private String botUrl;

    /**
     * Part of Storable; returns the primary key set by setId or loaded by ORMLite.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Always 0 for this type, whatever the row holds.
     */
    @Override
    public int getMallId() {
        return 0;
    }

    /**
     * Returns whatever text was stored, or null for a field never set; no trimming or default
     * applies.
     */
    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getBonusEmail() {
        return bonusEmail;
    }

    public void setBonusEmail(String bonusEmail) {
        this.bonusEmail = bonusEmail;
    }

    public String getBonusFriend() {
        return bonusFriend;
    }

    public void setBonusFriend(String bonusFriend) {
        this.bonusFriend = bonusFriend;
    }

    public String getRulesLink() {
        return rulesLink;
    }

    public void setRulesLink(String rulesLink) {
        this.rulesLink = rulesLink;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getCardLink() {
        return cardLink;
    }

    public void setCardLink(String cardLink) {
        this.cardLink = cardLink;
    }

    /**
     * Returns the raw int; any reading of it as on or off is left to the caller.
     */
    public int getParkingEnabled() {
        return parkingEnabled;
    }

    public void setParkingEnabled(int parkingEnabled) {
        this.parkingEnabled = parkingEnabled;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public void setThemeImage(String themeImage) {
        this.themeImage = themeImage;
    }

    public String getWelcomeHomeText() {
        return welcomeHomeText;
    }

    public void setWelcomeHomeText(String welcomeHomeText) {
        this.welcomeHomeText = welcomeHomeText;
    }

    public String getWelcomeBonusText() {
        return welcomeBonusText;
    }

    public void setWelcomeBonusText(String welcomeBonusText) {
        this.welcomeBonusText = welcomeBonusText;
    }

    public String getRegisteredSubtext() {
        return registeredSubtext;
    }

    public void setRegisteredSubtext(String registeredSubtext) {
        this.registeredSubtext = registeredSubtext;
    }

    public String getInviteText() {
        return inviteText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public String getYookassaKey() {
        return yookassaKey;
    }

    public void setYookassaKey(String yookassaKey) {
        this.yookassaKey = yookassaKey;
    }

    public int getYookassaShopId() {
        return yookassaShopId;
    }

    public void setYookassaShopId(int yookassaShopId) {
        this.yookassaShopId = yookassaShopId;
    }

    /**
     * Same raw-int rule as getParkingEnabled.
     */
    public int getYookassaEnabled() {
        return yookassaEnabled;
    }

    public void setYookassaEnabled(int yookassaEnabled) {
        this.yookassaEnabled = yookassaEnabled;
    }

    public String getEmployeeText() {
        return employeeText;
    }

    public void setEmployeeText(String employeeText) {
        this.employeeText = employeeText;
    }

    public int getEmployeeCatId() {
        return employeeCatId;
    }

    public void setEmployeeCatId(int employeeCatId) {
        this.employeeCatId = employeeCatId;
    }

    /**
     * Same raw-int rule as getParkingEnabled.
     */
    public int getEmployeeActive() {
        return employeeActive;
    }

    public void setEmployeeActive(int employeeActive) {
        this.employeeActive = employeeActive;
    }

    public int getVisitBonus() {
        return visitBonus;
    }

    public void setVisitBonus(int visitBonus) {
        this.visitBonus = visitBonus;
    }

    public String getLinkSport() {
        return linkSport;
    }

    public void setLinkSport(String linkSport) {
        this.linkSport = linkSport;
    }

    public String getLinkClasses() {
        return linkClasses;
    }

    public void setLinkClasses(String linkClasses) {
        this.linkClasses = linkClasses;
    }

    public String getLinkServices() {
        return linkServices;
    }

    public void setLinkServices(String linkServices) {
        this.linkServices = linkServices;
    }

    public String getLinkKids() {
        return linkKids;
    }

    public void setLinkKids(String linkKids) {
        this.linkKids = linkKids;
    }

    public String getLinkEco() {
        return linkEco;
    }

    public void setLinkEco(String linkEco) {
        this.linkEco = linkEco;
    }

    public String getLinkRental() {
        return linkRental;
    }

    public void setLinkRental(String linkRental) {
        this.linkRental = linkRental;
    }

    public String getTgmLink() {
        return tgmLink;
    }

    public void setTgmLink(String tgmLink) {
        this.tgmLink = tgmLink;
    }

    public String getTgmTitle() {
        return tgmTitle;
    }

    public void setTgmTitle(String tgmTitle) {
        this.tgmTitle = tgmTitle;
    }

    /**
     * Same raw-int rule as getParkingEnabled.
     */
    public int getBusblock() {
        return busblock;
    }

    public void setBusblock(int busblock) {
        this.busblock = busblock;
    }

    public String getBusblockText() {
        return busblockText;
    }

    public void setBusblockText(String busblockText) {
        this.busblockText = busblockText;
    }

    public String getOtherways() {
        return otherways;
    }

    public void setOtherways(String otherways) {
        this.otherways = otherways;
    }

    public String getPdLink() {
        return pdLink;
    }

    public void setPdLink(String pdLink) {
        this.pdLink = pdLink;
    }

    public String getCinemaLogo() {
        return cinemaLogo;
    }

    public void setCinemaLogo(String cinemaLogo) {
        this.cinemaLogo = cinemaLogo;
    }

    /**
     * Same raw-int rule as getParkingEnabled.
     */
    public int getParkingHippo() {
        return parkingHippo;
    }

    public void setParkingHippo(int parkingHippo) {
        this.parkingHippo = parkingHippo;
    }

    public String getParking2() {
        return parking2;
    }

    public void setParking2(String parking2) {
        this.parking2 = parking2;
    }

    public String getBotUrl() {
        return botUrl;
    }

    public void setBotUrl(String botUrl) {
        this.botUrl = botUrl;
    }
}
