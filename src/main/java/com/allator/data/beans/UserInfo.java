/*
 * Carries the device's user in two forms. Instance fields, most of them ORMLite columns keyed by
 * the device id, describe one stored user. Public static fields hold the running session's values,
 * and any code can read or set them. Nothing in the class copies between the two forms, so
 * updating a UserInfo leaves the statics as they were, and the reverse. Fields without a column
 * annotation (justAuthorized, userStatus, statusList, children, manager) exist only in memory and
 * start false or null.
 */
package com.allator.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * The user of this device: a guest until login gives userId and authKey. The record is kept in the
 * preferences (LocalRepo.storeUserInfo), children and manager in their own tables. The statics
 * hold the current session's values for the screens.
 */
@DatabaseTable(tableName = "user_info")
public class UserInfo {
    /**
     * These statics are process-wide and mutable, so every screen sees the last value written.
     * They start as null or 0 until something sets them.
     */
    public static String DEVICE_ID;
    public static int GUEST_ID;
    public static String AUTH_KEY;
    public static String APP_ID;
    public static int USER_ID;
    /**
     * A long, so values beyond int's upper bound of 2147483647 fit, matching the msisdn field.
     */
    public static long MSISDN;
    public static String AVA;

    /**
     * The device id string is the primary key, so the table holds one row per device id.
     */
    @DatabaseField(id = true)
    private String deviceId;
    @DatabaseField
    private int guestId;
    @DatabaseField
    private int registered;
    @DatabaseField
    private int userId;
    @DatabaseField
    private String authKey;
    @DatabaseField
    private String password;
    @DatabaseField
    private long msisdn;
    @DatabaseField
    private String appid;
    @DatabaseField
    private String email;
    @DatabaseField
    private String emailNew;
    @DatabaseField
    private int emailConfirm;
    @DatabaseField
    private String fullname;
    @DatabaseField
    private int gender;
    @DatabaseField
    private Date birthday;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private int balance;
    @DatabaseField
    private int bonusNew;
    @DatabaseField
    private int vtype;
    @DatabaseField
    private int employee;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;
    @DatabaseField
    private int userStatusId;
    /**
     * An Integer where the other flags are int, so null can say that no value was given, apart
     * from 0.
     */
    @DatabaseField
    private Integer mailingConfirm;
    /**
     * Set and read only in memory: it has no column, so it is false in every object built anew or
     * read from the table.
     */
    private boolean justAuthorized;
    private UserStatusFull userStatus;
    /**
     * These lists have no initializer, so their getters return null until a setter gives them a
     * list; they never default to an empty list.
     */
    private List<UserStatusFull> statusList;
    private List<Child> children;
    private Manager manager;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads.
     */
    public UserInfo() {
    }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public int getGuestId() { return guestId; }
    public void setGuestId(int guestId) { this.guestId = guestId; }
    public int getRegistered() { return registered; }
    public void setRegistered(int registered) { this.registered = registered; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getAuthKey() { return authKey; }
    public void setAuthKey(String authKey) { this.authKey = authKey; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public long getMsisdn() { return msisdn; }
    public void setMsisdn(long msisdn) { this.msisdn = msisdn; }
    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getEmailNew() { return emailNew; }
    public void setEmailNew(String emailNew) { this.emailNew = emailNew; }
    public int getEmailConfirm() { return emailConfirm; }
    public void setEmailConfirm(int emailConfirm) { this.emailConfirm = emailConfirm; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public int getBonusNew() { return bonusNew; }
    public void setBonusNew(int bonusNew) { this.bonusNew = bonusNew; }
    public int getVtype() { return vtype; }
    public void setVtype(int vtype) { this.vtype = vtype; }
    public int getEmployee() { return employee; }
    public void setEmployee(int employee) { this.employee = employee; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public Integer getMailingConfirm() { return mailingConfirm; }
    public void setMailingConfirm(Integer mailingConfirm) { this.mailingConfirm = mailingConfirm; }
    public boolean getJustAuthorized() { return justAuthorized; }
    public void setJustAuthorized(boolean justAuthorized) { this.justAuthorized = justAuthorized; }
    public UserStatusFull getUserStatus() { return userStatus; }
    public void setUserStatus(UserStatusFull userStatus) { this.userStatus = userStatus; }
    public List<UserStatusFull> getStatusList() { return statusList; }
    public void setStatusList(List<UserStatusFull> statusList) { this.statusList = statusList; }
    /**
     * Returns the held list itself, not a copy, so changes to it show in this UserInfo.
     */
    public List<Child> getChildren() { return children; }
    public void setChildren(List<Child> children) { this.children = children; }
    public Manager getManager() { return manager; }
    public void setManager(Manager manager) { this.manager = manager; }
}
