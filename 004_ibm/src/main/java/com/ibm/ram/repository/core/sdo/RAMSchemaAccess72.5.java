package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.repository.core.IRepositoryAccess;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

/**
 * Holds SQL text for DB2, Oracle and SQL Server, built once in static blocks at class load. Each
 * statement's parameter order is fixed by the order of its markers, and the Java side must bind to
 * match. The constructor is package-private, so subclasses must live in this package.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {
  
  
  private static final Timestamp OLDEST;

  /**
   * LC_KIND is inlined as the ordinal of LifecycleKind.asset when the class loads. Reordering that
   * enum's constants changes the value written to the table with no change here. Parameters bind
   * in order: id, asset, name, last-modified, master. LC_XML starts as an empty string.
   */
  private final static String INSERT_ASSET_LIFECYCLE_SQL =
      new StringBuilder(
          "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_ASSET, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ")
          .append(LifecycleKind.asset.ordinal())
          .append(", '')")
          .toString();
  
  /**
   * Oracle treats an empty string as NULL. This form writes empty_clob() so LC_XML starts as an
   * empty, non-null CLOB. Parameters match the non-Oracle statement.
   */
  private final static String INSERT_ASSET_LIFECYCLE_SQL_ORACLE =
      new StringBuilder(
          "INSERT INTO RAMSCHEMA.LIFECYCLE (LC_ID, LC_ASSET, LC_NAME, LC_LASTMOD, LC_MASTER, LC_KIND, LC_XML) VALUES(?, ?, ?, ?, ?, ")
          .append(LifecycleKind.asset.ordinal())
          .append(", empty_clob())")
          .toString();
  
  /**
   * Each value is an expression for now plus a bound amount in the key's unit.
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> DATEADD_DB2_CLAUSES_SQL;
  /**
   * Seconds through days bind an amount and a unit name; months and years bind a whole timestamp.
   * The number of markers therefore depends on the key.
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> DATEADD_ORACLE_CLAUSES_SQL;
  /**
   * Every SQL Server entry binds only the amount.
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> DATEADD_SQLSERVER_CLAUSES_SQL;
  
  /*
   * Statements for queueing new jobs
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_DB2_SQL;
  
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL;
  
  /**
   * One text serves seconds through days (five markers) and another months and years (four
   * markers).
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL;

  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL;
  
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL;
  
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL;
  
  /*
   * SQL Server statements for querying / finding jobs
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_STALE_SQLSERVER_SQL;
  
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SQLSERVER_SQL;
  
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL;
  
  /**
   * Keyed only by seconds through days, like the other SQL Server stale maps.
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_SINGLETON_STALE_SQLSERVER_SQL;
  
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL;
  
  /**
   * The unit appears twice in these statements: as a bound TIMESTAMPDIFF code and as the labeled
   * duration fixed by the key.
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_PAST_DB2_SQL;
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_PAST_ORACLE_SQL;
  /**
   * Two-level map: staleness unit, then run-after unit.
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, Map<IRepositoryAccess.JobTimeUnit, String>> QUERY_JOB_PAST_SQLSERVER_SQL;
  
  /*
   * SQL Server statements for querying jobs by subcategory pattern
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL;
  
  /*
   * And clearing old OAuth requester entries for SQL Server
   */
  private final static Map<IRepositoryAccess.JobTimeUnit, String> CLEAR_OAUTHREQ_SQLSERVER_SQL;
  
  /*
   * This is used to seed tokens
   */
  private static Random TOKEN_SEED_RANDOM = new SecureRandom();
  
  /*
   * These are the prepared statements for fetching feeds for users
   */
  private final static Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_DB2;
  private final static Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_ORACLE;
  private final static Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_SQLSERVER;
  
  static {
    // Uses the JVM's default time zone and locale.
    Calendar cal = Calendar.getInstance();
    // Calendar.set(year, month, date) changes only the date fields. OLDEST therefore keeps the
    // hour, minute, second and millisecond at which the class loaded, in the JVM's default time
    // zone. Two loads of the class give different millisecond values for the same calendar date.
    cal.set(1990, Calendar.JANUARY, 2);
    OLDEST = new Timestamp(cal.getTimeInMillis());
  }

  /**
   * Empty constructor
   */
  RAMSchemaAccess72() {}

  static {
    DATEADD_DB2_CLAUSES_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // The cast gives the marker a type. DB2 needs one when a marker is the operand of a labeled
    // duration.
    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS");

    DATEADD_DB2_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS");
  
    DATEADD_ORACLE_CLAUSES_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Both markers are bound: first the amount, then the unit name as a string. That is why
    // seconds through days share one text.
    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?)");

    // NUMTODSINTERVAL accepts only day-to-second units, so months and years cannot be added inside
    // the statement. For these keys the caller binds the finished timestamp as the only parameter.
    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "?");

    DATEADD_ORACLE_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "?");
    
    // SQL Server takes the unit as a keyword, not a value, so each unit needs its own text and
    // only the amount is bound.
    DATEADD_SQLSERVER_CLAUSES_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "DATEADD(second, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "DATEADD(minute, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "DATEADD(hour, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "DATEADD(day, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "DATEADD(month, ?, CURRENT_TIMESTAMP)");

    DATEADD_SQLSERVER_CLAUSES_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "DATEADD(year, ?, CURRENT_TIMESTAMP)");
    
    // Every entry binds category, subcategory and short, then the offset in the key's unit.
    // JQ_NUMBER is not listed, so the database supplies it.
    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS)");

    QUEUE_NEW_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS)");
    
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Fixing JQ_NUMBER at 0 lets the JQ_NUMBER = 0 lookups find this row. Parameter order:
    // category, subcategory, short, amount.
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) SECONDS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MINUTES)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) HOURS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) DAYS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) MONTHS)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, CURRENT TIMESTAMP + CAST(? AS INTEGER) YEARS)");

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // JQ_NUMBER comes from the JQ_NUMBER_SEQ sequence here, while the DB2 and SQL Server inserts
    // leave it out for the database to fill. Parameters: category, subcategory, short, amount,
    // unit name.
    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?))");

    // Minutes, hours and days reuse the seconds text because the unit name is a bound value.
    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    // Months and years take a precomputed run-after timestamp as the fourth parameter, for the
    // same reason as the Oracle date-add fragments.
    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_NUMBER, JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(RAMSCHEMA.JQ_NUMBER_SEQ.NEXTVAL, ?, ?, ?, ?)");

    QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            QUEUE_NEW_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.months));
    
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Singleton rows always carry JQ_NUMBER 0, which is what the singleton queries filter on. This
    // insert does not touch the sequence.
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, LOCALTIMESTAMP + NUMTODSINTERVAL(?, ?))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, ?)");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            QUEUE_NEW_SINGLETON_JOB_RUNAFTER_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.months));
        
    // Same parameter order as DB2: category, subcategory, short, amount.
    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(second, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(minute, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(hour, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(day, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(month, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, ?, DATEADD(year, ?, CURRENT_TIMESTAMP))");
    
    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(second, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(minute, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(hour, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(day, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(month, ?, CURRENT_TIMESTAMP))");

    QUEUE_NEW_SINGLETON_JOB_RUNAFTER_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "INSERT INTO RAMSCHEMA.JOB_QUEUE(JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_SHORT, JQ_RUN_AFTER) VALUES(?, ?, 0, ?, DATEADD(year, ?, CURRENT_TIMESTAMP))");
    
    // The SQL Server stale maps hold only seconds through days, so a lookup for months or years
    // returns null from the EnumMap.
    QUERY_JOB_STALE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // DATEDIFF counts unit boundaries crossed, not time elapsed. Take the minute unit with a
    // threshold of 5: progress stamped at 10:00:59 counts as 5 at 10:05:00, after only 4 minutes 1
    // second. A row with null JQ_PROGRESS is eligible as soon as JQ_RUN_AFTER has passed. TOP(1)
    // with the ordering picks the earliest due row. Parameters: category, then threshold.
    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND (JQ_PROGRESS IS NULL OR DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) ORDER BY JQ_RUN_AFTER");
    
    QUERY_JOBS_STALE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // The threshold marker sits in the select list, so it is bound first and the category second.
    // The ninth column is 'STALE' when progress is at least the threshold old. It is NULL
    // otherwise, including for rows with no progress at all. Every row of the category is
    // returned, due or not.
    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");
    
    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Same as the category-wide listing, with an exact subcategory as the third parameter.
    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");
    
    QUERY_SINGLETON_STALE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Reads the single JQ_NUMBER 0 row of a category and subcategory. Parameters: threshold,
    // category, subcategory. Returns no row when that singleton is absent.
    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_SINGLETON_STALE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");
    
    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Parameters: category, threshold, subcategory. A row matches only when it is already due and
    // its progress is null or at least the threshold old.
    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");

    QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT_TIMESTAMP AND JQ_NUMBER = 0 AND (JQ_PROGRESS IS NULL OR DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? ) AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0");
    
    QUERY_JOB_PAST_DB2_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Parameters: category, DB2 interval code for TIMESTAMPDIFF, staleness threshold, run-after
    // offset. TIMESTAMPDIFF works on the character form of the timestamp difference. Its result is
    // an estimate that treats a month as 30 days and a year as 365, so month and year thresholds
    // are approximate. A row qualifies only when JQ_RUN_AFTER is at least the offset in the past.
    // FETCH FIRST ROW ONLY returns the oldest such row.
    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) SECONDS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) MINUTES) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) HOURS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) DAYS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) MONTHS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");

    QUERY_JOB_PAST_DB2_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) AND JQ_RUN_AFTER <= (CURRENT_TIMESTAMP - CAST(? AS INTEGER) YEARS) ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY");
    
    QUERY_JOB_PAST_ORACLE_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Parameters: category, staleness amount and unit name, then run-after amount and unit name.
    // Because the unit name is bound, the one text serves seconds through days. No row limit is
    // applied, so every match comes back, oldest first.
    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) AND JQ_RUN_AFTER <= (LOCALTIMESTAMP - NUMTODSINTERVAL(?, ?)) ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.seconds));

    // Staleness still uses a day-to-second interval. The run-after bound, the fourth parameter, is
    // a timestamp computed before the call.
    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.months,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) AND JQ_RUN_AFTER<= ? ORDER BY JQ_RUN_AFTER");

    QUERY_JOB_PAST_ORACLE_SQL.put(IRepositoryAccess.JobTimeUnit.years,
            QUERY_JOB_PAST_ORACLE_SQL.get(IRepositoryAccess.JobTimeUnit.months));
    
    // The outer key is the unit of the staleness threshold and the inner key the unit of the
    // run-after offset, four by six for 24 statements. Look up the outer key first; months and
    // years have no outer entry.
    QUERY_JOB_PAST_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, Map<IRepositoryAccess.JobTimeUnit, String>>(
            IRepositoryAccess.JobTimeUnit.class);
    
    // Each outer put stores the new inner map before it is filled. The puts that follow land in
    // the same object the outer map already holds.
    Map<IRepositoryAccess.JobTimeUnit, String> map;
    // One shared prefix per staleness unit. Each inner entry appends the run-after test and the
    // ordering. Parameters: category, threshold, then run-after offset.
    String staleSeconds = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    String staleMinutes = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    String staleHours = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    String staleDays = "SELECT TOP(1) JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND (JQ_PROGRESS IS NULL OR DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ? )";
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    // DATEADD adds the bound offset to now, so a row matches when JQ_RUN_AFTER is at or before now
    // plus that amount. A negative offset reaches into the past, as the DB2 subtraction does with
    // a positive one.
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleSeconds).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleSeconds)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleMinutes).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleMinutes)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleHours).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    
    QUERY_JOB_PAST_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            map = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
                    IRepositoryAccess.JobTimeUnit.class));
    map.put(IRepositoryAccess.JobTimeUnit.seconds, new StringBuilder(staleDays).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(second, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.minutes, new StringBuilder(staleDays).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(minute, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.hours, new StringBuilder(staleDays).append(" AND ")
            .append("JQ_RUN_AFTER <= DATEADD(hour, ?, CURRENT_TIMESTAMP)").append(" ORDER BY ")
            .append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.days, new StringBuilder(staleDays)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(day, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.months, new StringBuilder(staleDays)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(month, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    map.put(IRepositoryAccess.JobTimeUnit.years, new StringBuilder(staleDays)
            .append(" AND ").append("JQ_RUN_AFTER <= DATEADD(year, ?, CURRENT_TIMESTAMP)")
            .append(" ORDER BY ").append("JQ_RUN_AFTER").toString());
    
    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // ESCAPE '\\' becomes a single backslash in the SQL after Java unescaping. A literal %, _ or
    // backslash in the subcategory pattern must be preceded by a backslash. Parameters: threshold,
    // category, pattern.
    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(second, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(minute, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(hour, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");

    QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND DATEDIFF(day, JQ_PROGRESS, CURRENT_TIMESTAMP) >= ?  THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER");
    
    CLEAR_OAUTHREQ_SQLSERVER_SQL = new EnumMap<IRepositoryAccess.JobTimeUnit, String>(
            IRepositoryAccess.JobTimeUnit.class);

    // Deletes requester rows whose CREATED is at least the bound number of unit boundaries old,
    // counted the same way as in the job queries. A threshold of 0 deletes every row created up to
    // now. A null CREATED never matches. Only seconds through days exist.
    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.seconds,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(second, CREATED, CURRENT_TIMESTAMP) >= ? ");

    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.minutes,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(minute, CREATED, CURRENT_TIMESTAMP) >= ? ");

    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.hours,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(hour, CREATED, CURRENT_TIMESTAMP) >= ? ");

    CLEAR_OAUTHREQ_SQLSERVER_SQL.put(IRepositoryAccess.JobTimeUnit.days,
            "DELETE FROM RAMSCHEMA.OAUTH_REQUESTER WHERE DATEDIFF(day, CREATED, CURRENT_TIMESTAMP) >= ? ");
    
    // Feed of metrics for the assets a user is tied to. Three sources feed the union: type 1
    // subscriptions, whose DBID is the asset id; the user's own relationships; and the
    // relationships of groups the user belongs to. GROUP BY with MAX folds these into one row per
    // asset, with each flag 1 if any source sets it. An asset reached through several sources
    // therefore does not repeat its metrics.
    USER_ENROLLED_FEED_DB2 = new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(BaseRAMSchemaAccess.TimestampStyle.class);
    
    // Parameters: user id three times (subscription, direct, group), then metric type, then any
    // timestamps the style adds. KIND 0 sets OWNER. KIND 1 sets COLLABORATOR when bit 128 of the
    // restriction is set and REVIEWER when it is clear. MOD(x/128, 2) tests that bit by integer
    // division: 130/128 is 1, which is odd, so the bit is set; 127/128 is 0, so it is clear. The
    // column lists after ASTUNION and AST give names to the union's unnamed constants.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.all,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " ORDER BY MT.TIME_STAMP DESC");
    
    // The fifth marker is the lower bound, inclusive. Every style returns the newest metric first.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.from,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC");

    // BETWEEN includes both ends. The earlier bound is the fifth marker and the later the sixth.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.between,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC");
    
    // The fifth marker is the upper bound, inclusive.
    USER_ENROLLED_FEED_DB2.put(BaseRAMSchemaAccess.TimestampStyle.upto,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE = new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(BaseRAMSchemaAccess.TimestampStyle.class);
    
    // Oracle accepts no AS before a table alias and has no derived column list. The first union
    // branch names the columns, and those names carry through the union. BITAND tests bit 128
    // directly. Parameter order matches DB2.
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.all,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.from,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.between,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_ORACLE.put(BaseRAMSchemaAccess.TimestampStyle.upto,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER FROM "
            + "(SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) "
            + "GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC");
    
    
    USER_ENROLLED_FEED_SQLSERVER = new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(BaseRAMSchemaAccess.TimestampStyle.class);
    
    // SQL Server tests bit 128 with the & operator. The derived column lists name the union
    // constants and the MAX results, which have no names of their own. Parameter order matches
    // DB2.
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.all,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.from,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.between,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC");
    
    USER_ENROLLED_FEED_SQLSERVER.put(BaseRAMSchemaAccess.TimestampStyle.upto,
              "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER, AST.OWNER, AST.COLLABORATOR, AST.REVIEWER "
            + "FROM "
            + "RAMSCHEMA.REPOSITORYMETRIC AS MT, "
            + "(SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER) FROM "
            + "(SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1 UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1) UNION ALL "
            + "SELECT ASSETID, 0, CASE WHEN KIND = 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END,"
            + "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END "
            + "FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU  "
            + "WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ? ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER) "
            + "GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER) WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? "
            + " AND  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC");
    
  }
}
