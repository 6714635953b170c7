/*
 * Keeps a three-level catalogue in SQLite: target audiences, their domains and each domain's
 * services, each level a table whose rows point to their parent through an id column. open must be
 * called before any create or get method, since it is what sets mDb, and close releases the helper
 * afterwards. The create methods insert one row at a time, and getTargetAudinces reads the whole
 * tree back by calling getDomains for each audience, which in turn calls getServices for each
 * domain. Cache tables with matching columns are created and dropped together with the main ones.
 */
package org.rallavan.yesser.saudi.models.dbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.rallavan.yesser.saudi.models.stubs.Domain;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.models.stubs.TargetAudince;

public class Services {

    /**
     * Column names; KEY_TARGET_AUDINCE_ID and KEY_DOMAIN_ID also act as the parent link in the
     * domains and services tables.
     */
    public static final String KEY_TARGET_AUDINCE_ID = "target_audince_id";
    public static final String KEY_TARGET_AUDINCE_TITLE_EN = "target_audince_title_en";
    public static final String KEY_TARGET_AUDINCE_TITLE_AR = "target_audince_title_ar";
    public static final String KEY_DOMAIN_ID = "domain_id";
    public static final String KEY_DOMAIN_TITLE_EN = "domain_title_en";
    public static final String KEY_DOMAIN_TITLE_AR = "domain_title_ar";
    public static final String KEY_SERVICE_ID = "service_id";
    public static final String KEY_SERVICE_TITLE_EN = "service_title_en";
    public static final String KEY_SERVICE_TITLE_AR = "service_title_ar";
    private static final String TAG = "FAQDBAdapter";

    private static final String DATABASE_NAME = "SaudiServices";
    public static final String TARGET_AUDINCES_TABLE = "target_audinces_tbl";
    public static final String TARGET_AUDINCE_CACHE_TABLE = "target_audince_cache_tbl";
    public static final String DOMAINS_TABLE = "domains_tbl";
    public static final String DOMAINS_CACHE_TABLE = "domains_cache_tbl";
    public static final String SERVICES_TABLE = "services_tbl";
    public static final String SERVICES_CACHE_TABLE = "service_cache_tbl";
    
    /**
     * Raising this makes the helper call onUpgrade on an existing database, which drops and
     * rebuilds every table.
     */
    private static final int DATABASE_VERSION = 1;
    
    /**
     * Each id column is the primary key, so inserting an id that is already stored fails.
     */
    private static final String TARGET_AUDINCES_TABLE_CREATE = 
            "create table " + TARGET_AUDINCES_TABLE + " (" +
            KEY_TARGET_AUDINCE_ID +" text not null primary key," +
            KEY_TARGET_AUDINCE_TITLE_AR +" text," +
            KEY_TARGET_AUDINCE_TITLE_EN +" text" +
            ");";
    
    private static final String DOMAINS_TABLE_CREATE = 
            "create table " + DOMAINS_TABLE + " (" +
            KEY_DOMAIN_ID +" text not null primary key," +
            KEY_TARGET_AUDINCE_ID +" text not null," +
            KEY_DOMAIN_TITLE_AR +" text," +
            KEY_DOMAIN_TITLE_EN +" text" +
            ");";
    
    private static final String SERVICES_TABLE_CREATE = 
            "create table " + SERVICES_TABLE + " (" +
            KEY_SERVICE_ID +" text not null primary key," +
            KEY_DOMAIN_ID +" text not null," +
            KEY_SERVICE_TITLE_AR +" text," +
            KEY_SERVICE_TITLE_EN +" text" +
            ");";
    
    //**************************
    //************************** Cache tables.
    //**************************
    private static final String TARGET_AUDINCES_CACHE_TABLE_CREATE = 
            "create table " + TARGET_AUDINCE_CACHE_TABLE + " (" +
            KEY_TARGET_AUDINCE_ID +" text not null primary key," +
            KEY_TARGET_AUDINCE_TITLE_AR +" text," +
            KEY_TARGET_AUDINCE_TITLE_EN +" text" +
            ");";
    
    /**
     * Unlike the main tables and the audience cache, the domain and service cache tables have no
     * primary key, so repeated ids are accepted.
     */
    private static final String DOMAINS_CACHE_TABLE_CREATE = 
            " create table " + DOMAINS_CACHE_TABLE + " (" +
            KEY_DOMAIN_ID +" text not null," +
            KEY_TARGET_AUDINCE_ID +" text," +
            KEY_DOMAIN_TITLE_AR +" text," +
            KEY_DOMAIN_TITLE_EN +" text" +
            ");";

    /**
     * Database creation SQL statement
     */
    private static final String SERVICES_CACHE_TABLE_CREATE = 
            " create table " + SERVICES_CACHE_TABLE + " (" +
            KEY_SERVICE_ID +" text not null," +
            KEY_DOMAIN_ID +" text not null," +
            KEY_SERVICE_TITLE_AR +" text," +
            KEY_SERVICE_TITLE_EN +" text" +
            ");";

    /**
     * Both stay null until open is called.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private final Context mCtx;

    /**
     * Database helper class that creates the database tables.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {        

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet, and creates all six tables in one
         * pass.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TARGET_AUDINCES_TABLE_CREATE);            
            db.execSQL(DOMAINS_TABLE_CREATE);            
            db.execSQL(SERVICES_TABLE_CREATE);            
            db.execSQL(TARGET_AUDINCES_CACHE_TABLE_CREATE);            
            db.execSQL(DOMAINS_CACHE_TABLE_CREATE);            
            db.execSQL(SERVICES_CACHE_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,
                int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // One statement a call, since execSQL runs only the first statement of its string.
            db.execSQL("DROP TABLE IF EXISTS " + TARGET_AUDINCES_TABLE + ";");
            db.execSQL("DROP TABLE IF EXISTS " + DOMAINS_TABLE + ";");
            db.execSQL("DROP TABLE IF EXISTS " + SERVICES_TABLE + ";");
            db.execSQL("DROP TABLE IF EXISTS " + TARGET_AUDINCE_CACHE_TABLE + ";");
            db.execSQL("DROP TABLE IF EXISTS " + DOMAINS_CACHE_TABLE + ";");
            db.execSQL("DROP TABLE IF EXISTS " + SERVICES_CACHE_TABLE + ";");
            // Rebuilds the now empty schema with the same statements as a fresh install.
            onCreate(db);

        }
    }    

    public Services(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Opens the database or creates it, which may run onCreate or onUpgrade first; returns this so
     * calls can chain, as in new Services(ctx).open().
     */
    public Services open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * After this, mDb refers to a closed database until open runs again.
     */
    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on an id that is
     * already stored.
     */
    public long createTargetAudince(TargetAudince ta) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TARGET_AUDINCE_ID, ta.getId());
        initialValues.put(KEY_TARGET_AUDINCE_TITLE_AR, ta.getTitleAr());
        initialValues.put(KEY_TARGET_AUDINCE_TITLE_EN, ta.getTitleEn());

        return mDb.insert(TARGET_AUDINCES_TABLE, null, initialValues);
    }
    
    /**
     * Stores the domain under the target audience whose id is given.
     */
    public void createDomain(Domain domain, String targetAudinceID) {
        // The insert result is discarded, so the caller is not told when a duplicate domain id is
        // rejected.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DOMAIN_ID, domain.getId());
        initialValues.put(KEY_TARGET_AUDINCE_ID, targetAudinceID);
        initialValues.put(KEY_DOMAIN_TITLE_AR, domain.getTitleAr());
        initialValues.put(KEY_DOMAIN_TITLE_EN, domain.getTitleEn());

        mDb.insert(DOMAINS_TABLE, null, initialValues);
    }
    
    /**
     * Stores the service under the domain whose id is given.
     */
    public long createService(Service service, String domainID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SERVICE_ID, service.getId());
        initialValues.put(KEY_DOMAIN_ID, domainID);
        initialValues.put(KEY_SERVICE_TITLE_AR, service.getTitleAr());
        initialValues.put(KEY_SERVICE_TITLE_EN, service.getTitleEn());

        return mDb.insert(SERVICES_TABLE, null, initialValues);
    }
    
    
    //**************************
    //************************** Retrieving data.
    //**************************
    
    public TargetAudince[] getTargetAudinces(){
        // Loads every audience and, through getDomains and getServices, all of its domains and
        // services, so one call reads the whole catalogue.
        String sql = "select * from " + TARGET_AUDINCES_TABLE;
        Cursor mCursor = mDb.rawQuery(sql, null);
        // The array is sized by the cursor's row count and filled in cursor order; an empty table
        // gives an empty array.
        TargetAudince[] tas = new TargetAudince[mCursor.getCount()];
        int i = 0;
        while (mCursor.moveToNext()){
            tas[i] = new TargetAudince(
                    mCursor.getString(mCursor.getColumnIndex(KEY_TARGET_AUDINCE_ID)), 
                    mCursor.getString(mCursor.getColumnIndex(KEY_TARGET_AUDINCE_TITLE_AR)), 
                    mCursor.getString(mCursor.getColumnIndex(KEY_TARGET_AUDINCE_TITLE_EN)));
            // This nested query runs while the outer cursor is still open.
            tas[i].setDomains(getDomains(tas[i].getId()));
            i++;
        }
        mCursor.close();
        return tas;
    }
    
    public Domain[] getDomains(String targetAudinceID){
        String sql = "select * from " + DOMAINS_TABLE + " where " + KEY_TARGET_AUDINCE_ID + " = ?";
        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows stored with that literal.
        Cursor mCursor = mDb.rawQuery(sql, new String[] { String.valueOf(targetAudinceID) });
        Domain[] domains = new Domain[mCursor.getCount()];
        int i = 0;
        while (mCursor.moveToNext()){
            domains[i] = new Domain(
                mCursor.getString(mCursor.getColumnIndex(KEY_DOMAIN_ID)), 
                mCursor.getString(mCursor.getColumnIndex(KEY_DOMAIN_TITLE_AR)), 
                mCursor.getString(mCursor.getColumnIndex(KEY_DOMAIN_TITLE_EN)));
            // Each domain costs one more query keyed on its id; for example two audiences with
            // three domains each cost 1 + 2 + 6 = 9 queries in total.
            domains[i].setServices(getServices(domains[i].getId()));
            i++;
        }
        mCursor.close();
        return domains;
    }
    
    public Service[] getServices(String domainID){
        String sql = "select * from " + SERVICES_TABLE + " where " + KEY_DOMAIN_ID + " = ?";
        Cursor mCursor = mDb.rawQuery(sql, new String[] { String.valueOf(domainID) });
        // Services are the leaves of the tree, so no query runs per row; an unknown domainID gives
        // an empty array.
        Service[] services = new Service[mCursor.getCount()];
        int i = 0;
        while (mCursor.moveToNext()){
            services[i] = new Service(
                mCursor.getString(mCursor.getColumnIndex(KEY_SERVICE_ID)), 
                mCursor.getString(mCursor.getColumnIndex(KEY_SERVICE_TITLE_AR)), 
                mCursor.getString(mCursor.getColumnIndex(KEY_SERVICE_TITLE_EN))
                );
            i++;
        }
        mCursor.close();
        return services;
    }
    
}
