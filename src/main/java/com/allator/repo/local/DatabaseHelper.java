/*
 * Opens the app's SQLite database through OrmLite, creating thirty-five entity tables on a fresh
 * install and patching older schemas on upgrade. Android calls onConfigure on every open to turn
 * on foreign keys. It calls onCreate when the file has no schema yet, and onUpgrade when the
 * stored version is lower than the one given to the constructor. onUpgrade falls through a
 * descending switch of upd_ steps, each adding columns with raw ALTER TABLE statements or creating
 * tables, using DAOs from the inherited getDao and the inherited connectionSource. Failed
 * statements are mostly logged and dropped, either by perform or by per-step catch blocks, so most
 * steps can run again on a schema that already has their changes.
 */
package com.allator.repo.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.allator.data.MallsKt;
import com.allator.data.beans.AMap;
import com.allator.data.beans.AMap2;
import com.allator.data.beans.AvailableFavorite;
import com.allator.data.beans.Bonus;
import com.allator.data.beans.BonusDetails;
import com.allator.data.beans.Child;
import com.allator.data.beans.Cuisine;
import com.allator.data.beans.DiscountCard;
import com.allator.data.beans.Dish;
import com.allator.data.beans.Favorite;
import com.allator.data.beans.FeedBackType;
import com.allator.data.beans.Manager;
import com.allator.data.beans.MapOverlay;
import com.allator.data.beans.MapOverlay2;
import com.allator.data.beans.News;
import com.allator.data.beans.NewsDetails;
import com.allator.data.beans.Offer;
import com.allator.data.beans.OfferCategory;
import com.allator.data.beans.OfferDetails;
import com.allator.data.beans.OfferType;
import com.allator.data.beans.Place;
import com.allator.data.beans.PlaceCategory;
import com.allator.data.beans.PlaceDetails;
import com.allator.data.beans.PlaceMap;
import com.allator.data.beans.PlaceMap2;
import com.allator.data.beans.PlaceType;
import com.allator.data.beans.PushMessage;
import com.allator.data.beans.PushNotification;
import com.allator.data.beans.ReceiptStatus;
import com.allator.data.beans.ServiceData;
import com.allator.data.beans.Status;
import com.allator.data.beans.Transaction;
import com.allator.data.beans.TransactionEvent;
import com.allator.data.beans.TransactionType;
import com.allator.data.beans.UserInfo;

import java.sql.SQLException;

/**
 * Extends OrmLite's Android helper, so the inherited getDao and connectionSource are available to
 * both onCreate and the upd_ steps. Android's open helper invokes the schema callbacks lazily, the
 * first time a readable or writable database is requested.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Fully qualified class name, used as the tag for all Log calls in this class.
     */
    private static final String TAG = DatabaseHelper.class.getName();


    /**
     * Takes the file name and schema version from MallsKt. The version is produced by invoking the
     * function that getDbVersion returns, and it is invoked again for the log line. The logged
     * number therefore equals the one passed to super only if that function returns the same value
     * on each call.
     */
    public DatabaseHelper(Context context) {
        super(context, MallsKt.getDbName(), null, MallsKt.getDbVersion().invoke());
        Log.w(TAG, "new dbVersion = " + MallsKt.getDbVersion().invoke());

    }

    /**
     * Lets the caller choose the file name, cursor factory and version; a null factory gives the
     * default cursor factory, as the first constructor uses.
     */
    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        Log.w(TAG, "new dbVersion = " + databaseVersion);
    }


    /**
     * Runs on each connection open, before onCreate, onUpgrade or onOpen. SQLite leaves foreign
     * key enforcement off per connection by default, so it must be switched on here for every
     * later statement to be checked against references.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }


    /**
     * Called only when the database has no stored version. In that case onUpgrade does not run for
     * the same open, so a new install gets its tables straight from the entity class definitions
     * and never passes through the upd_ steps.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            Log.i(TAG, "onCreate");
            // createTableIfNotExists turns each call into a no-op when the table is already there,
            // so a repeated onCreate does not fail on existing tables.
            TableUtils.createTableIfNotExists(source, Offer.class);
            TableUtils.createTableIfNotExists(source, OfferDetails.class);
            TableUtils.createTableIfNotExists(source, OfferType.class);
            TableUtils.createTableIfNotExists(source, Place.class);
            TableUtils.createTableIfNotExists(source, PlaceDetails.class);
            TableUtils.createTableIfNotExists(source, PlaceCategory.class);
            TableUtils.createTableIfNotExists(source, PlaceType.class);
            TableUtils.createTableIfNotExists(source, Status.class);
            TableUtils.createTableIfNotExists(source, AMap.class);
            TableUtils.createTableIfNotExists(source, PlaceMap.class);
            TableUtils.createTableIfNotExists(source, AMap2.class);
            TableUtils.createTableIfNotExists(source, PlaceMap2.class);
            TableUtils.createTableIfNotExists(source, UserInfo.class);
            TableUtils.createTableIfNotExists(source, FeedBackType.class);
            TableUtils.createTableIfNotExists(source, Bonus.class);
            TableUtils.createTableIfNotExists(source, BonusDetails.class);
            TableUtils.createTableIfNotExists(source, MapOverlay.class);
            TableUtils.createTableIfNotExists(source, MapOverlay2.class);
            TableUtils.createTableIfNotExists(source, TransactionEvent.class);
            TableUtils.createTableIfNotExists(source, TransactionType.class);
            TableUtils.createTableIfNotExists(source, ReceiptStatus.class);
            TableUtils.createTableIfNotExists(source, AvailableFavorite.class);
            TableUtils.createTableIfNotExists(source, Favorite.class);
            TableUtils.createTableIfNotExists(source, ServiceData.class);
            TableUtils.createTableIfNotExists(source, Transaction.class);
            TableUtils.createTableIfNotExists(source, PushMessage.class);
            TableUtils.createTableIfNotExists(source, DiscountCard.class);
            TableUtils.createTableIfNotExists(source, OfferCategory.class);
            // Child, News, NewsDetails, Manager, PushNotification, Dish and Cuisine tables are
            // also created by upd_33, upd_36, upd_39, upd_52, upd_59 and upd_60, the steps whose
            // numbers match these trailing notes, so upgraded and fresh databases end up with the
            // same tables.
            TableUtils.createTableIfNotExists(source, Child.class); //33
            TableUtils.createTableIfNotExists(source, News.class); // 36
            TableUtils.createTableIfNotExists(source, NewsDetails.class); //36
            TableUtils.createTableIfNotExists(source, Manager.class); // 39
            TableUtils.createTableIfNotExists(source, PushNotification.class); // 52
            TableUtils.createTableIfNotExists(source, Dish.class); // 59
            TableUtils.createTableIfNotExists(source, Cuisine.class); // 60
        } catch (final SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * The framework's default onDowngrade throws when the stored version is higher than the
     * requested one. This empty override accepts the downgrade instead: the stored version is
     * lowered and every table and column, including those added by newer steps, is kept.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Like Runnable, except that apply may throw the checked SQLException, so executeRaw calls can
     * be passed as lambdas without their own try blocks.
     */
    @FunctionalInterface
    private interface Performer {
        void apply() throws SQLException;
    }


    /**
     * Runs one block and catches any Exception, logging it and returning normally. A failing
     * statement, for example an ALTER TABLE for a column that already exists, therefore does not
     * stop the statements that follow it in the calling step. An Error is not caught here and
     * still propagates.
     */
    private void perform(Performer performer) {
        try {
            performer.apply();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Android calls this inside a transaction when the stored version is below the constructor's
     * version; the new version is stored only if this returns normally.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {

        try {
            Log.i(TAG, "onUpgrade");
            db.setForeignKeyConstraintsEnabled(true);

            // The switch is on newVersion, not oldVersion, and no case has a break. With
            // newVersion 69 control enters at upd_69 and falls through all forty steps down to
            // upd_24, newest first, whatever the old version was. Every step thus reruns on every
            // upgrade and must tolerate its changes already being present. A newVersion with no
            // case, such as 66, 34 or 30, matches nothing and runs no step. A new step goes in as
            // a case above 69 with no break.
            switch (newVersion) {
                case 69:
                    upd_69();
                case 68:
                    upd_68();
                case 67:
                    upd_67();
                case 65:
                    upd_65();
                case 64:
                    upd_64();
                case 63:
                    upd_63();
                case 62:
                    upd_62();
                case 61:
                    upd_61();
                case 60:
                    upd_60();
                case 59:
                    upd_59();
                case 58:
                    upd_58();
                case 57:
                    upd_57();
                case 56:
                    upd_56();
                case 55:
                    upd_55();
                case 54:
                    upd_54();
                case 53:
                    upd_53();
                case 52:
                    upd_52();
                case 51:
                    upd_51();
                case 50:
                    upd_50();
                case 49:
                    upd_49();
                case 48:
                    upd_48();
                case 47:
                    upd_47();
                case 46:
                    upd_46();
                case 45:
                    upd_45();
                case 44:
                    upd_44();
                case 43:
                    upd_43();
                case 42:
                    upd_42();
                case 41:
                    upd_41();
                case 40:
                    upd_40();
                case 39:
                    upd_39();
                case 38:
                    upd_38();
                case 37:
                    upd_37();
                case 36:
                    upd_36();

                case 35:
                    upd_35();
                case 33:
                    upd_33();
                case 28:
                    upd_28();
                case 27:
                    upd_27();
                case 26:
                    upd_26();
                case 25:
                    upd_25();
                case 24:
                    upd_24();
            }
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade", e);
            throw new RuntimeException(e);
        }
    }

//69
    private void upd_69() {

        // On the first upgrade this adds botUrl. On any later upgrade the same ALTER fails as a
        // duplicate column, and perform logs and drops the error. Only a getDao failure reaches
        // the catch below, and it aborts the entire upgrade.
        try {
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN botUrl TEXT;"));
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }

    //68
    private void upd_68() {

        // Same pattern as upd_69: one ALTER inside perform, with getDao failures rethrown.
        try {
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN parking2 TEXT;"));
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }


    //67
    private void upd_67() {

        // Each ALTER has its own perform. If cinemaLogo already exists, its failure is logged, and
        // parkingHippo and both bonusLeft columns are still attempted.
        try {
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            Dao<News,Integer> newsDao = getDao(News.class);
            Dao<NewsDetails,Integer> newsDetailsDao = getDao(NewsDetails.class);

            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN cinemaLogo TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN parkingHippo INTEGER;"));

            perform(() -> newsDao.executeRaw("ALTER TABLE `news` ADD COLUMN bonusLeft INTEGER;"));

            perform(() -> newsDetailsDao.executeRaw("ALTER TABLE `news_details` ADD COLUMN bonusLeft INTEGER;"));

        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }



    //65
    private void upd_65() {

        // Single column in its own perform; a getDao failure is rethrown as in the steps above.
        try {
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN pdLink TEXT;"));
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }

    //64
    private void upd_64() {

        // The two tables are handled by separate perform calls, so a failure on user_info does not
        // keep packedMalls from being added to bonus.
        try {
            Dao<UserInfo,Integer> userInfoDao = getDao(UserInfo.class);
            perform(() -> userInfoDao.executeRaw("ALTER TABLE `user_info` ADD COLUMN userStatusId INTEGER;"));

            Dao<Bonus,Integer> bonusDao = getDao(Bonus.class);
            perform(() -> bonusDao.executeRaw("ALTER TABLE `bonus` ADD COLUMN packedMalls TEXT;"));
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }

    //63
    private void upd_63() {

        try {
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            // All three statements share one perform. If busblock already exists, the first
            // executeRaw throws out of the lambda, and busblockText and otherways are not
            // attempted in that run.
            perform(() -> {
                serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN busblock INTEGER;");
                serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN busblockText TEXT;");
                serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN otherways TEXT;");
            });
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }

    //62
    private void upd_62() {

        try {
            // Separate perform calls, so bonus_details still gets labels when the bonus ALTER
            // fails.
            Dao<Bonus,Integer> bonusDao = getDao(Bonus.class);
            Dao<BonusDetails,Integer> bonusDetailsDao = getDao(BonusDetails.class);

            perform(() -> bonusDao.executeRaw("ALTER TABLE `bonus` ADD COLUMN labels TEXT;"));
            perform(() -> bonusDetailsDao.executeRaw("ALTER TABLE `bonus_details` ADD COLUMN labels TEXT;"));
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }

    //61
    private void upd_61() {

        try {
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            // Both statements share one perform, so if tgmTitle exists the tgmLink ALTER is
            // skipped in that run.
            perform(() -> {
                serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN tgmTitle TEXT;");
                serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN tgmLink TEXT;");
            });
        }catch (SQLException error){
            throw new RuntimeException(error);
        }

    }

    //60
    private void upd_60(){
        // Unlike the steps above, this catch takes any Throwable and only prints it, so a getDao
        // failure here does not abort the upgrade and lower steps still run.
        try {
            Log.w(TAG, "update service_data table");

            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN visitBonus INTEGER;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN linkSport TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN linkClasses TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN linkServices TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN linkKids TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN linkEco TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN linkRental TEXT;"));

            Dao<PlaceDetails,Integer> placeDetailsDao = getDao(PlaceDetails.class);
            perform(() -> placeDetailsDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN packedGallery TEXT;"));

            Dao<News,Integer> newsDao = getDao(News.class);
            // The SQL text names news_details, so that is the table altered. executeRaw runs the
            // given statement on the DAO's connection, and the News DAO only supplies that
            // connection.
            perform(() -> newsDao.executeRaw("ALTER TABLE `news_details` ADD COLUMN bonusId INTEGER;"));
            perform(() -> newsDao.executeRaw("ALTER TABLE `news_details` ADD COLUMN url TEXT;"));


            // No perform is needed because the call is a no-op when cuisine already exists, as on
            // databases built by onCreate or on reruns.
            TableUtils.createTableIfNotExists(connectionSource,Cuisine.class);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //59
    private void upd_59(){
        // Rethrows instead of printing, so a failure to create the dish table propagates through
        // onUpgrade and stops every lower step.
        try{
            TableUtils.createTableIfNotExists(connectionSource, Dish.class);
        }catch (SQLException exception){
            throw new RuntimeException(exception);
        }
    }


    //58
    private void upd_58(){
        // Adds the adv column to three tables and mesToAct to bonus_details, each in its own
        // perform so one existing column does not block the others.
        try{
            Log.w(TAG,"update tables");

            Dao<Bonus,Integer> bonusDao = getDao(Bonus.class);
            perform(() -> bonusDao.executeRaw("ALTER TABLE `bonus` ADD COLUMN adv INTEGER;"));

            Dao<News,Integer> newsDao = getDao(News.class);
            perform(() -> newsDao.executeRaw("ALTER TABLE `news` ADD COLUMN adv INTEGER;"));

            Dao<Offer,Integer> offerDao = getDao(Offer.class);
            perform(() -> offerDao.executeRaw("ALTER TABLE `offers` ADD COLUMN adv INTEGER;"));

            Dao<BonusDetails,Integer> bonusDetailsDao = getDao(BonusDetails.class);
            perform(() -> bonusDetailsDao.executeRaw("ALTER TABLE `bonus_details` ADD COLUMN mesToAct TEXT;"));


        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //57
    private void upd_57(){
        // Two service_data columns, each in its own perform.
        try{
            Log.w(TAG,"update service_data table");
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN employeeCatId INTEGER;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN employeeActive INTEGER;"));
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //56
    private void upd_56(){
        // This statement is not wrapped in perform. On a rerun the ALTER throws and the catch
        // below prints the trace; being the only statement, nothing else is skipped.
        try{
            Log.w(TAG,"update service_data table");

            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN employeeText TEXT;");


        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //55
    private void upd_55(){
        // Three service_data columns, each attempted independently through perform.
        try{
            Log.w(TAG,"update service_data table");

            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN yookassaKey TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN yookassaShopId INTEGER;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN yookassaEnabled INTEGER;"));


        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //54
    private void upd_54(){
        // Five service_data columns and one user_info column, each in its own perform.
        try{
            Log.w(TAG,"update service_data table");

            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN themeImage TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN welcomeHomeText TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN welcomeBonusText TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN registeredSubtext TEXT;"));
            perform(() -> serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN inviteText TEXT;"));

            Dao<UserInfo,Integer> userInfoDao = getDao(UserInfo.class);
            perform(() -> userInfoDao.executeRaw("ALTER TABLE `user_info` ADD COLUMN employee INTEGER;"));


        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //53
    private void upd_53(){
        // Direct executeRaw; an existing color column sends control to the catch, which prints the
        // trace and returns.
        try{
            Log.w(TAG,"update place_map table");
            Dao<PlaceMap,Integer> placeMapDao = getDao(PlaceMap.class);
            placeMapDao.executeRaw("ALTER TABLE `place_map` ADD COLUMN color TEXT;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //52
    private void upd_52(){
        // This is raw SQL with no IF NOT EXISTS. When push_notifications already exists, as it
        // does after onCreate or a previous run, the statement throws and the catch prints it. The
        // table created here has only the three columns listed in the statement.
        try{
            Log.w(TAG,"create push_notifications table");


            Dao<PushNotification,Integer> pushNotificationDao = getDao(PushNotification.class);
            pushNotificationDao.executeRaw("CREATE TABLE push_notifications (id INTEGER PRIMARY KEY, text TEXT, timeSent TEXT);");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //51
    private void upd_51(){
        // Single direct ALTER on offers; an existing column ends the step at the catch.
        try{
            Log.w(TAG,"upgrade offers table, add packedSchedule field");
            Dao<Offer,Integer> offerDao = getDao(Offer.class);
            offerDao.executeRaw("ALTER TABLE `offers` ADD COLUMN packedSchedule TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //50
    private void upd_50(){
        // Single direct ALTER on placeDetails; the catch prints any failure and the chain
        // continues.
        try{
            Log.w(TAG,"upgrade placeDetails table, add packedPrograms field");
            Dao<PlaceDetails,Integer> placeDetailsDao = getDao(PlaceDetails.class);
            placeDetailsDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN packedPrograms TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //49
    private void upd_49(){
        // Three ALTERs on two tables, each attempted on its own through perform.
        try{

            Log.w(TAG,"upgrade news table, add url field");

            Dao<News,Integer> newsDao = getDao(News.class);
            // Each statement has its own perform: news may not exist yet (upd_36 runs later in
            // the chain) or url may exist already, and the bonus_details columns still go in.
            perform(() -> newsDao.executeRaw("ALTER TABLE `news` ADD COLUMN url TEXT;"));


            Log.w(TAG,"upgrade bonus details table, add activatedCount field");
            Dao<BonusDetails,Integer> bonusDetailsDao = getDao(BonusDetails.class);
            perform(() -> bonusDetailsDao.executeRaw("ALTER TABLE `bonus_details` ADD COLUMN activatedCount INTEGER;"));

            Log.w(TAG,"upgrade news table, add showActivated field");
            perform(() -> bonusDetailsDao.executeRaw("ALTER TABLE `bonus_details` ADD COLUMN showActivated INTEGER;"));


        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //48
    private void upd_48(){
        // Single direct ALTER on user_info.
        try{
            Log.w(TAG,"upgrade user table, add city field");
            Dao<UserInfo,Integer> userInfoDao = getDao(UserInfo.class);
            userInfoDao.executeRaw("ALTER TABLE `user_info` ADD COLUMN city TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //47
    private void upd_47(){
        // Single direct ALTER on status.
        try{
            Log.w(TAG,"upgrade status table, add packedMaps field");
            Dao<Status,Integer> statusDao = getDao(Status.class);
            statusDao.executeRaw("ALTER TABLE `status` ADD COLUMN packedMaps TEXT;");


        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //46
    private void upd_46(){
        // Single direct ALTER on placeDetails.
        try{
            Log.w(TAG,"upgrade placeDetails table, add packedBrands field");
            Dao<PlaceDetails,Integer> placeDetailsDao = getDao(PlaceDetails.class);
            placeDetailsDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN packedBrands TEXT;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //45
    private void upd_45(){
        // Single direct ALTER on places.
        try{
            Log.w(TAG,"upgrade places table, add buildingId field");
            Dao<Place,Integer> placeDao = getDao(Place.class);
            placeDao.executeRaw("ALTER TABLE `places` ADD COLUMN buildingId INTEGER;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //44
    private void upd_44(){
        // Both ALTERs run outside perform. If the banner statement throws, control jumps to the
        // catch and the bannerLink statement is not attempted in that run.
        try{
            Log.w(TAG,"upgrade service_data table, add banner field");
            Dao<ServiceData,Integer> serviceDataDao = getDao(ServiceData.class);
            serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN banner TEXT;");

            Log.w(TAG,"upgrade service_data table, add bannerLink");
            serviceDataDao.executeRaw("ALTER TABLE `service_data` ADD COLUMN bannerLink TEXT;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //43
    private void upd_43(){
        // Runs before upd_36 in the chain. If news does not exist yet, the first ALTER throws,
        // control goes to the catch, and the news_details ALTER is not attempted either.
        try{
            Log.w(TAG,"upgrade news table, add periodTill");
            Dao<News,Integer> newsDao = getDao(News.class);
            newsDao.executeRaw("ALTER TABLE `news` ADD COLUMN periodTill DATE;");


            Log.w(TAG,"upgrade news_details table, add periodTill");
            Dao<NewsDetails,Integer> newsDetailsDao = getDao(NewsDetails.class);
            newsDetailsDao.executeRaw("ALTER TABLE `news_details` ADD COLUMN periodTill DATE;");



        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //42
    private void upd_42(){
        // Single direct ALTER on user_info.
        try{
            Log.w(TAG,"upgrade user_info table, add address");
            Dao<UserInfo,Integer> userInfoDao = getDao(UserInfo.class);
            userInfoDao.executeRaw("ALTER TABLE `user_info` ADD COLUMN address TEXT;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //41
    private void upd_41(){
        // Single direct ALTER on place_categories.
        try{
            Log.w(TAG,"upgrade place_categories table");
            Dao<PlaceCategory,Integer> placeCategoryDao = getDao(PlaceCategory.class);
            placeCategoryDao.executeRaw("ALTER TABLE `place_categories` ADD COLUMN priority INTEGER;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //40
    private void upd_40(){
        // Three direct statements. The first one to fail skips the rest of this step: if mapFloor7
        // exists, neither map7UpdatedDone nor imagePromo is attempted.
        try{
            Log.w(TAG,"upgrade status table");
            Dao<Status,Integer> statusDao = getDao(Status.class);
            statusDao.executeRaw("ALTER TABLE `status` ADD COLUMN mapFloor7 TEXT;");
            statusDao.executeRaw("ALTER TABLE `status` ADD COLUMN map7UpdatedDone INTEGER;");

            // the offers DAO is fetched but the raw SQL still goes through the status DAO
            getDao(Offer.class);
            statusDao.executeRaw("ALTER TABLE `offers` ADD COLUMN imagePromo TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //39
    private void upd_39(){
        // The manager table is created before the ALTERs, so a failing ALTER later in this step
        // cannot prevent its creation. Of the four ALTERs, the first to fail skips those after it.
        try{
            Log.w(TAG,"create manager table");
            TableUtils.createTableIfNotExists(connectionSource, Manager.class);

            Log.w(TAG,"upgrade bonus details");

            Dao<BonusDetails,Integer> bonusDetailsDao = getDao(BonusDetails.class);
            bonusDetailsDao.executeRaw("ALTER TABLE `bonus_details` ADD COLUMN codeTypeId INTEGER;");

            Log.w(TAG, "upgrade offers");

            Dao<Offer,Integer> offerDao = getDao(Offer.class);
            offerDao.executeRaw("ALTER TABLE `offers` ADD COLUMN placeTitle TEXT;");

            offerDao.executeRaw("ALTER TABLE `offers` ADD COLUMN groupId INTEGER;");

            // the bonus DAO is fetched but the raw SQL still goes through the offers DAO
            getDao(Bonus.class);
            offerDao.executeRaw("ALTER TABLE `bonus` ADD COLUMN groupId INTEGER;");


        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //38
    private void upd_38(){
        // Two direct ALTERs; a failure on offer_details skips the bonus_details one.
        try{
            Log.w(TAG,"upgrade offer details");
            Dao<OfferDetails,Integer> offerDetailsDao = getDao(OfferDetails.class);
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN tags TEXT;");

            Dao<BonusDetails,Integer> bonusDetailsDao = getDao(BonusDetails.class);
            bonusDetailsDao.executeRaw("ALTER TABLE `bonus_details` ADD COLUMN mallId INTEGER;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //37
    private void upd_37(){
        // Three direct ALTERs on three tables; the first failure skips the remaining ones.
        try{
            Log.w(TAG,"upgrade place details");
            Dao<AMap,Integer> aMapDao = getDao(AMap.class);
            aMapDao.executeRaw("ALTER TABLE `map` ADD COLUMN title TEXT;");

            Dao<OfferDetails,Integer> offerDetailsDao = getDao(OfferDetails.class);
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN mallId INTEGER;");

            Dao<PlaceDetails,Integer> placeDetailsDao = getDao(PlaceDetails.class);
            placeDetailsDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN promoTitle String;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //36
    private void upd_36(){
        // Creates the news tables before the ALTERs, so they are made even if a column below
        // already exists. Higher steps such as upd_43, upd_49, upd_58 and upd_67 have already
        // tried to alter news and news_details earlier in the same chain.
        try{
            TableUtils.createTableIfNotExists(connectionSource, News.class);
            TableUtils.createTableIfNotExists(connectionSource, NewsDetails.class);

            Dao<Place,Integer> placeDao = getDao(Place.class);
            placeDao.executeRaw("ALTER TABLE `places` ADD COLUMN mallId INTEGER;");


            Dao<Offer,Integer> offerDao = getDao(Offer.class);
            offerDao.executeRaw("ALTER TABLE `offers` ADD COLUMN mallId INTEGER;");

            Dao<Bonus,Integer> bonusDao = getDao(Bonus.class);
            bonusDao.executeRaw("ALTER TABLE `bonus` ADD COLUMN mallId INTEGER;");

        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    //35
    private void upd_35(){
        // The SQL names placeDetails, so that table is altered even though the DAO belongs to
        // PlaceMap; the DAO only provides the connection for the raw statement.
        try{
            Log.w(TAG,"upgrade place details");
            Dao<PlaceMap,Integer> placeMapDao = getDao(PlaceMap.class);
            placeMapDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN vk TEXT;");
            placeMapDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN instagram TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    //33
    private void upd_33(){
        // No-op when the children table already exists; any failure is printed, not rethrown.
        try{
            Log.w(TAG,"upgrade children");
            TableUtils.createTableIfNotExists(connectionSource, Child.class);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //28
    private void upd_28(){
        // Two direct ALTERs on offer_details; an existing notificationSent skips imageSmall.
        try{
            Log.w(TAG,"upgrade offer_details");
            Dao<OfferDetails,Integer> offerDetailsDao = getDao(OfferDetails.class);
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN notificationSent TEXT;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN imageSmall TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //27
    private void upd_27(){
        // The offer category table is created only after the four ALTERs succeed. If any of them
        // throws, control reaches the catch first, and the table is left for upd_25 to create.
        try{
            Log.w(TAG,"upgrade offer_details");
            Dao<OfferDetails,Integer> offerDetailsDao = getDao(OfferDetails.class);
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN catsPack TEXT;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN notification INTEGER;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN redeemedOnce INTEGER;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN notificationTime TEXT;");

            // Because the chain runs upd_27 before upd_25, when this call succeeds the same call
            // in upd_25 finds the table already there and does nothing.
            TableUtils.createTableIfNotExists(connectionSource, OfferCategory.class);


        }catch (Throwable e){
            e.printStackTrace();
        }
    }



    //26
    private void upd_26(){
        // Single direct ALTER on placeDetails.
        try{
            Log.w(TAG,"upgrade service_data");
            Dao<PlaceDetails,Integer> placeDetailsDao = getDao(PlaceDetails.class);
            placeDetailsDao.executeRaw("ALTER TABLE `placeDetails` ADD COLUMN categoryTitle TEXT;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //25
    private void upd_25(){
        // Nine direct ALTERs followed by the offer category table. A failure in any ALTER skips
        // the rest, including the table creation at the end of this step.
        try{
            Log.w(TAG,"upgrade service_data");
            Dao<Offer,Integer> offersDao = getDao(Offer.class);
            offersDao.executeRaw("ALTER TABLE `offers` ADD COLUMN requested INTEGER;");
            offersDao.executeRaw("ALTER TABLE `offers` ADD COLUMN price INTEGER;");
            offersDao.executeRaw("ALTER TABLE `offers` ADD COLUMN priceBefore INTEGER;");
            offersDao.executeRaw("ALTER TABLE `offers` ADD COLUMN packedCats TEXT;");

            Dao<OfferDetails,Integer> offerDetailsDao = getDao(OfferDetails.class);
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN productSizes TEXT;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN galleryPack TEXT;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN requested INTEGER;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN price INTEGER;");
            offerDetailsDao.executeRaw("ALTER TABLE `offer_details` ADD COLUMN priceBefore INTEGER;");


            TableUtils.createTableIfNotExists(connectionSource, OfferCategory.class);


        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    //24
    private void upd_24(){
        // Last step of the fall-through chain; the DAO is fetched inline, and any failure is
        // printed before onUpgrade returns.
        try{
            Log.w(TAG,"upgrade service_data");
            getDao(ServiceData.class).executeRaw("ALTER TABLE `service_data` ADD COLUMN parkingEnabled INTEGER;");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


}
