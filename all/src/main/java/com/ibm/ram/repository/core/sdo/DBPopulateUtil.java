package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * This class has utility methods for populating the database with data from a RAM SQL export.
 */
public class DBPopulateUtil
{

  /**
   * Interface to write to run custom code.
   */
  public interface TestPopulateRun
  {
    /**
     * Run some custom code.
     * 
     * @param repos
     */
    void run(IRepositoryAccess repos);
  }

  private static class LineReader
  {

    private final BufferedReader rdr;
    private int lastReadLineNumber = 0;

    public LineReader(BufferedReader rdr)
    {
      this.rdr = rdr;
    }

    public String readLine() throws IOException
    {
      // The counter goes up before each read, so after the first line it is 1. After end of input
      // it is one past the last line.
      lastReadLineNumber++;
      return rdr.readLine();
    }

    public int getLastReadLineNumber()
    {
      return lastReadLineNumber;
    }

    public void close() throws IOException
    {
      rdr.close();
    }
  }

  /**
   * A SQL statement together with the line number where it started.
   */
  private static class StatementLine
  {
    public final String statement;
    public final int lineNumber;

    public StatementLine(String statement, int lineNumber)
    {
      this.statement = statement;
      this.lineNumber = lineNumber;
    }

    @Override
    public String toString()
    {
      // The leading space matters because this text is appended directly to log messages.
      return " " + lineNumber + ": \"" + statement + '"';
    }
  }

  private static Logger LOGGER = Logger.getLogger(DBPopulateUtil.class);

  /**
   * Populate the database using a connection from the given connectionId and finally call the TestPopulateRun
   * instance, if any. This does not persist anything in file storage. To persist the data use the
   * <code>populateAndPersist</code> method. Use this method only for some simple populates or when persisting does
   * not matter.
   * 
   * @param sqlReader a reader of the sql commands. ";" must be at the end of lines indicating an end of the command.
   * Lines that start with '-' will be treated as a comment.
   * @param connectionId the connection id, or null for the default.
   * @param initialize an instance that handles the customized code, if any.
   * @return true if the populate ran completed successfully.
   * @throws IOException if there was an error reading the sql commands file.
   * @throws NamingException if there was an error looking up the connectionId.
   * @throws SQLException if there was an error with the sql statements in the sql commands.
   * @throws TryAgainException if the commands encountered a deadlock and did not have any other exceptions. Caller
   * should try populate again.
   */
  public static boolean populate(Reader sqlReader, String connectionId, TestPopulateRun initialize,
    IRepositoryAccess repos) throws
    IOException, NamingException, SQLException, TryAgainException
  {
    return populate(sqlReader, connectionId, null, initialize, repos);
  }

  /**
   * Populate the database using a connection from the given connectionId and finally call the TestPopulateRun
   * instance, if any. This does not persist anything in file storage. To persist the data use the
   * <code>populateAndPersist</code> method. Use this method only for some simple populates or when persisting does
   * not matter.
   * 
   * @param sqlReader a reader of the sql commands. ";" must be at the end of lines indicating an end of the command.
   * Lines that start with '-' will be treated as a comment.
   * @param connectionId the connection id, or null for the default.
   * @param replaceSchema if not empty, replace the schema "RAMSCHEMA" with the given schema.
   * @param initialize an instance that handles the customized code, if any.
   * @return true if the populate ran completed successfully.
   * @throws IOException if there was an error reading the sql commands file.
   * @throws NamingException if there was an error looking up the connectionId.
   * @throws SQLException if there was an error with the sql statements in the sql commands.
   * @throws TryAgainException if the commands encountered a deadlock and did not have any other exceptions. Caller
   * should try populate again.
   */
  public static boolean populate(Reader sqlReader, String connectionId, String replaceSchema,
    TestPopulateRun initialize, IRepositoryAccess repos) throws
    IOException, NamingException, SQLException, TryAgainException
  {
    if (repos == null)
      repos = IRepositoryAccess.FACTORY.getInstance();
    final RAMSchemaAccess.DbType dbType = RAMSchemaAccess.getDBType();
    final boolean doReplaceSchema = !UtilitiesCommon.isEmptyString(replaceSchema);
    LineReader lineRdr = null;
    Connection con = null;
    boolean result = false;
    try
    {
      try
      {
        // "RAM_Con" is used when no connection id is given.
        con = RAMSchemaAccess.createJDBCConnection(connectionId == null ? "RAM_Con" : connectionId);

        lineRdr = new LineReader(new BufferedReader(sqlReader));

        // Decides whether statements are queued and sent together or executed one at a time.
        boolean canBatch = con.getMetaData().supportsBatchUpdates();

        Statement stmt = con.createStatement();
        Pattern statementEndPattern = STATEMENT_END_PATTERN;
        try
        {
          boolean concatLine = false;
          StringBuilder sqlBuildLine = new StringBuilder();
          int statementStart = 0;

          List<StatementLine> sqlCmds = new ArrayList<StatementLine>();

          String sqlLineRead = lineRdr.readLine();
          // Check beginning of file to see if the statement terminator has been changed.
          if (sqlLineRead != null)
          {
            // Only the first line is checked for a terminator directive. If it matches, that line
            // is consumed and not run as SQL.
            Matcher sm = STATEMENT_TERM_SET_PATTERN.matcher(sqlLineRead);
            if (sm.find())
            {
              String term = sqlLineRead.substring(sm.start(1), sm.end(1));
              // Only the first character is escaped. Example: "." becomes "\." so it matches a
              // literal dot.
              if (PATTERN_CONTROL_CHARACTERS.indexOf(term.charAt(0)) != -1)
              {
                term = '\\' + term;
              }
              // The terminator counts only at the end of a line, optionally followed by
              // whitespace. A terminator in the middle of a line does not end the statement.
              statementEndPattern = Pattern.compile(term + "\\s*?$");
              sqlLineRead = lineRdr.readLine();
            }
          }
          for (; sqlLineRead != null; sqlLineRead = lineRdr.readLine())
          {
            if (!concatLine)
            {
              statementStart = lineRdr.getLastReadLineNumber();
              String trimmed = sqlLineRead.trim();
              // Blank lines and lines whose first column is '-' are skipped only between
              // statements. Inside a statement they are kept, and an indented "--" is not skipped.
              if (trimmed.length() == 0 || sqlLineRead.charAt(0) == '-')
                continue;
            }
            else
            {
              // Lines are joined with newlines so the MULTILINE and DOTALL patterns still see line
              // boundaries.
              sqlBuildLine.append('\n');
            }

            // find the statement end
            Matcher m = statementEndPattern.matcher(sqlLineRead);
            if (m.find())
            {
              // The terminator and any trailing whitespace are dropped from the statement.
              sqlLineRead = sqlLineRead.substring(0, m.start());
              sqlBuildLine.append(sqlLineRead);
              concatLine = false;
              String stmtLine;
              if (doReplaceSchema == false)
              {
                stmtLine = sqlBuildLine.toString();
              }
              else
              {
                Matcher msc = SCHEMA_PATTERN.matcher(sqlBuildLine);
                // Only a standalone RAMSCHEMA is replaced. Example: "RAMSCHEMA.ASSET" becomes
                // "<schema>.ASSET", while "XRAMSCHEMA" is left alone.
                stmtLine = msc.replaceAll(replaceSchema);
              }
              sqlBuildLine.setLength(0);
              processStatement(dbType, con, canBatch, stmt, stmtLine, statementStart, sqlCmds);
            }
            else
            {
              sqlBuildLine.append(sqlLineRead);
              concatLine = true;
            }
          }
          // in case the end of file was reached without ending with ';', run anyway.
          if (concatLine)
          {
            String stmtLine;
            if (doReplaceSchema == false)
            {
              stmtLine = sqlBuildLine.toString();
            }
            else
            {
              Matcher msc = SCHEMA_PATTERN.matcher(sqlBuildLine);
              stmtLine = msc.replaceAll(replaceSchema);
            }
            sqlBuildLine.setLength(0);
            processStatement(dbType, con, canBatch, stmt, stmtLine, statementStart, sqlCmds);
          }
          if (canBatch)
          {
            // Flushes what remains of the batch. statementStart is then the start line of the last
            // statement and is used only for logging.
            executeBatch(stmt, statementStart, sqlCmds, dbType);
          }
          // result is set only after every statement and the final batch succeeded. It decides
          // between commit and rollback, so the whole script is one unit.
          result = true;
        }
        finally
        {
          stmt.close();
        }
      }
      finally
      {
        try
        {
          if (con != null)
          {
            if (result)
              con.commit();
            else
              con.rollback();
          }
        }
        catch (SQLException e)
        {
          // Errors from commit or rollback are only logged and do not change result.
          LOGGER.error("Error while commit or rollback.", e);
        }
      }
    }
    finally
    {
      try
      {
        if (con != null)
        {
          con.close();
          
        }
      }
      catch (SQLException e)
      {
      }
      try
      {
        // Closing the LineReader also closes sqlReader, so the reader is closed even when no
        // connection could be made.
        if (lineRdr != null)
          lineRdr.close();
        else
          sqlReader.close();
      }
      catch (IOException e)
      {
      }
      // Runs only after success and after the connection is closed. repos must be a
      // RAMSchemaAccess here.
      if (result)
      {
        ((RAMSchemaAccess) repos).setupRepositoryId();
        if (initialize != null)
          initialize.run(repos);
      }
      // Caches are reset whether the populate succeeded or not.
      JUnitRAMSchemaAccess.resetCaches();
    }
    return result;
  }

  private static void processStatement(RAMSchemaAccess.DbType dbType, Connection con, boolean canBatch, Statement stmt, String stmtLine,
                                       int lineStart, List<StatementLine> stmts) throws SQLException, BatchUpdateException,
                                       TryAgainException
  {
    // A statement counts as too long at 32600 or more characters on DB2 and at 4000 or more on
    // Oracle; on any other database it is never too long and goes straight to the batch or execute
    // path below.
    boolean tooLong = false;
    long parmsMax = 0;
    switch (dbType)
    {
      case db2:
        tooLong = stmtLine.length() >= 32600;
        parmsMax = 32600;
        break;
      case oracle:
        tooLong = stmtLine.length() >= 4000;
        break;
      default:
        break;
    }
    if (tooLong)
    {
      // Only the shape INSERT ... (columns) VALUES (...) can be rewritten. Any other too-long
      // statement ends in the IllegalArgumentException below.
      Matcher m = FIND_VALUES_SECTION_PATTERN.matcher(stmtLine);
      if (m.find())
      {
        int startValues = m.end();
        m = VALUES_END_PATTERN.matcher(stmtLine);
        if (m.find())
        {
          int endValues = m.start();
          String valuesSection;
          valuesSection = stmtLine.substring(startValues, endValues);

          m = STRINGS_PATTERN.matcher(valuesSection);
          if (m.find())
          {
            List<String> values = new ArrayList<String>(m.groupCount());
            StringBuffer sb = new StringBuffer(stmtLine.substring(0, startValues));
            do
            {
              String parm = m.group(1);
              // parmsMax sets which literals become bind parameters: on DB2 only those longer than
              // 32600 characters, on Oracle (parmsMax 0) every non-empty literal. An empty ''
              // always stays inline.
              if (parmsMax < parm.length())
              {
                values.add(parm);
                // The match covers the leading whitespace, the literal and its delimiter, so the
                // delimiter from group 2 has to be written back. Example on Oracle: "VALUES (1,
                // 'abc', 'x')" becomes "VALUES (1,?,?)" with parameters "abc" and "x".
                m.appendReplacement(sb, "?");
                sb.append(m.group(2));
              }
              else
              {
                // The literal text is appended directly, not passed as replacement text, so '$' or
                // '\' inside it are not read as group references.
                m.appendReplacement(sb, "'");
                sb.append(parm);
                sb.append('\'');
                sb.append(m.group(2));
              }
            }
            while (m.find());

            m.appendTail(sb);
            sb.append(stmtLine.substring(endValues));

            // Pending batched statements run first so that the file order is kept before this
            // prepared statement executes.
            if (canBatch)
            {
              executeBatch(stmt, lineStart, stmts, dbType);
            }

            PreparedStatement pstmt = null;
            try
            {
              pstmt = con.prepareStatement(sb.toString());
              for (int i = 0; i < values.size(); ++i)
              {
                String value = values.get(i);
                pstmt.setString(i + 1, value);
              }
              pstmt.execute();
            }
            catch (SQLException e)
            {
              LOGGER.error("Error creating special stmt.".concat(new StatementLine(stmtLine, lineStart).toString()), e);
              throw e;
            }
            catch (SecurityException e)
            {
              LOGGER.error("Error creating special stmt.".concat(new StatementLine(stmtLine, lineStart).toString()), e);
              throw new RuntimeException(e);
            }
            catch (IllegalArgumentException e)
            {
              LOGGER.error("Error creating special stmt.".concat(new StatementLine(stmtLine, lineStart).toString()), e);
              throw new RuntimeException(e);
            }
            finally
            {
              if (pstmt != null)
              {
                try
                {
                  pstmt.close();
                }
                catch (SQLException e)
                {
                }
              }
            }
            // The rewritten statement has already run, so it must not be added to the batch as
            // well.
            return;
          }
        }
      }
      throw new IllegalArgumentException("Line in populate is too large and not parsable.".concat(new StatementLine(stmtLine,
        lineStart).toString()));
    }
    if (canBatch)
    {
      // Each batched statement is recorded with its start line so a batch failure can be reported
      // by its index.
      stmts.add(new StatementLine(stmtLine, lineStart));
      stmt.addBatch(stmtLine);
    }
    else
    {
      try
      {
        stmt.execute(stmtLine);
      }
      catch (SQLException e)
      {
        LOGGER.error("Error non batched stmt. ".concat(new StatementLine(stmtLine, lineStart).toString()), e);
        throw e;
      }
    }
  }

  private static void executeBatch(Statement stmt, int lineStrt, List<StatementLine> stmts, RAMSchemaAccess.DbType dbtype)
    throws SQLException,
    BatchUpdateException, TryAgainException
  {
    try
    {
      stmt.executeBatch();
    }
    catch (BatchUpdateException e)
    {
      final int Statement_Failed_Execution = -3;

      LOGGER.error("BatchUpdateError occurred after reading line " + lineStrt + " Errorcode "
        + e.getErrorCode());
      int[] counts = e.getUpdateCounts();

      int firstInSeq = -1;
      int lastInSeq = -1;
      // Update counts of -3 (Statement.EXECUTE_FAILED) mark failed statements. A run of
      // consecutive failures is logged as first, " ... through ..." and last. Example: failures at
      // indexes 2,3,4,7 log SQL #3, through, SQL #5, then SQL #8.
      for (int i = 0; i < counts.length; ++i)
      {
        if (counts[i] == Statement_Failed_Execution && stmts.size() > i)
        {
          if (lastInSeq != -1 && (lastInSeq != i - 1))
          {
            if (lastInSeq > firstInSeq)
            {
              if (lastInSeq > (firstInSeq + 1))
              {
                LOGGER.error(" ... through ...");
              }
              LOGGER.error(" SQL #" + (lastInSeq + 1) + stmts.get(lastInSeq));
            }
            firstInSeq = -1;
            lastInSeq = -1;
          }

          if (firstInSeq == -1)
          {
            LOGGER.error(" SQL #" + (i + 1) + stmts.get(i));
            lastInSeq = firstInSeq = i;
          }
          else if (lastInSeq != -1)
          {
            lastInSeq = i;
          }
        }
      }
      if (lastInSeq != -1)
      {
        if (firstInSeq != lastInSeq && lastInSeq > firstInSeq)
        {
          if (lastInSeq > (firstInSeq + 1))
          {
            LOGGER.error(" ... through ...");
          }
          LOGGER.error(" SQL #" + (lastInSeq + 1) + stmts.get(lastInSeq));
        }
      }
      // When the driver returned fewer counts than statements sent, it stopped early, so the
      // statement at index counts.length is logged as the possible cause.
      if (counts.length < stmts.size())
      {
        LOGGER.error("  Or possibly SQL #" + counts.length + stmts.get(counts.length));
      }
      LOGGER.error(" Following are (if any) the SQL exceptions for the batch update:");
      SQLException se = e;
      // tryagain turns true at the first DB2 -911 error. Any other chained error, before or after
      // it, sets it to false, and it then stays false.
      Boolean tryagain = null;
      while ((se = se.getNextException()) != null)
      {
        LOGGER.error("  ", se);
        // -911 is the DB2 deadlock/timeout rollback code
        if (dbtype == RAMSchemaAccess.DbType.db2 && (se.getErrorCode() == -911))
        {
          if (tryagain == null)
            tryagain = true;
        }
        else
        {
          if (tryagain == null || tryagain == true)
          {
            tryagain = false;
          }
        }
      }
      // TryAgainException is thrown only for DB2. In every other case the original
      // BatchUpdateException is rethrown.
      if (tryagain != null && tryagain == true)
      {
        throw new TryAgainException("There was a deadlock and no other exceptions. This process was rolled back and the other process was allowed to continue.");
      }
      else
      {
        throw e;
      }
    }
    finally
    {
      // stmts is cleared even when the batch fails, so its indexes line up with the next batch.
      stmts.clear();
    }
  }

  /**
   * Matches a first line such as: -- <ScriptOptions statementTerminator="@"/>
   */
  private static final Pattern STATEMENT_TERM_SET_PATTERN = 
    Pattern.compile("-- <ScriptOptions statementTerminator=\"(.*?)\"\\s*?/>");
  private static final String PATTERN_CONTROL_CHARACTERS = "+*?{}\\$^.[]";
  private static final Pattern STATEMENT_END_PATTERN = Pattern.compile(";\\s*?$");
  /**
   * "INSERT" and "VALUES" must be uppercase. DOTALL lets the column list span lines.
   */
  private static final Pattern FIND_VALUES_SECTION_PATTERN = Pattern.compile("^\\s*?INSERT\\s.*?\\(.*?\\)\\s*?VALUES\\s*?\\(",
    Pattern.DOTALL);;
  private static final Pattern VALUES_END_PATTERN = Pattern.compile("\\)\\s*?$", Pattern.DOTALL);
  /**
   * Group 1 holds the literal's contents. Group 2 holds the following ')', ',' or end of text.
   */
  private static final Pattern STRINGS_PATTERN = Pattern.compile("\\s*?'(.*?)'((\\s*?\\))|(\\s*?,)|(\\s*?$))",
    Pattern.DOTALL);
  /**
   * MULTILINE lets the lookahead's $ match at each line end.
   */
  private static final Pattern SCHEMA_PATTERN = Pattern.compile("((?<!\\w)(RAMSCHEMA))(?=(\\.|\\W|$))", Pattern.MULTILINE);

  /**
   * Persist all the assets in the database that were not persisted. For each asset that needs to be persisted, the
   * asset manifest will be used to persist an new asset and then the database updated. Once the database is updated,
   * the asset has been committed and will now have a updated storage uri of the asset version.
   * 
   * @param repos the repository to persist
   * @param connectionID ignored
   * @param clearPersistArea if true clear the persistent storage area first.
   */
  public static void populatePersist(IRepositoryAccess repos, String connectionID, boolean clearPersistArea)
  {
    if (repos == null)
      repos = IRepositoryAccess.FACTORY.getInstance();
    if (clearPersistArea)
    {
      try
      {
        StorageAccess.cleanupPersistantStorage();
      }
      catch (IOException e)
      {
        // A failure to clear storage is logged and persisting continues.
        LOGGER.error("couldn't clear the persistent storage.", e);
      }
    }
    // repos must be a RAMSchemaAccess. connectionID is not used; the connection comes from the
    // repository's wrapper.
    RAMSchemaAccess ramrepos = (RAMSchemaAccess) repos;
    Connection con = ramrepos.getConnectionWrapper().getConnection();

    PreparedStatement stmt = null;
    PreparedStatement timestampFix = null;
    PreparedStatement restoreTimestampTest = null;
    ResultSet rset = null;
    boolean commit = false;
    final RAMSchemaAccess.DbType dbType = RAMSchemaAccess.getDBType();
    RepositoryStorageAccess stor = new RepositoryStorageAccess();
    try
    {
      try
      {
        // Selects only rows without a storage URI. On Oracle the rows are also locked with FOR
        // UPDATE.
        stmt = con.prepareStatement(
          (dbType == RAMSchemaAccess.DbType.oracle
            ? "SELECT ID, EXTERNALID, VERSION, LAST_DIRTY, STORAGE_URI FROM RAMSCHEMA.ASSET WHERE STORAGE_URI IS NULL FOR UPDATE"
            : "SELECT ID, EXTERNALID, VERSION, LAST_DIRTY, STORAGE_URI FROM RAMSCHEMA.ASSET WHERE STORAGE_URI IS NULL"),
          ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);

        // On Oracle and SQL Server the timestamp is restored by a separate UPDATE and then
        // checked, not through the result set.
        if (dbType == RAMSchemaAccess.DbType.oracle || dbType == RAMSchemaAccess.DbType.sqlServer)
        {
          timestampFix = con.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = ? WHERE ID = ?");
          restoreTimestampTest = con.prepareStatement(
            "SELECT LAST_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ? AND LAST_DIRTY = ? AND STORAGE_URI = ?");
        }
        rset = stmt.executeQuery();

        // A single Asset_sdo is reused for every row; only id, external id and version are set on
        // it.
        Asset_sdo asset = SDOFactory.eINSTANCE.createAsset_sdo();
        while (rset.next())
        {
          int assetid = rset.getInt(1);
          asset.setId(assetid);
          asset.setExternalId(rset.getString(2));
          asset.setVersion(rset.getString(3));

          // LAST_DIRTY is read before the row update so it can be put back afterwards.
          Timestamp lastDirty = rset.getTimestamp(4);

          Asset manifest;
          try
          {
            manifest = ramrepos.getManifestFromDatabase(asset);
          }
          catch (IRepositoryAccess.AssetNotFoundException e)
          {
            // skip assets without a manifest
            continue;
          }

          try
          {
            PersistAssetDescriptor ad = stor.persistAsset(asset.getId(), manifest, null, null, null, false, null);
            URI uri = stor.commitAsset(ad);
            String uriString = uri.toString();

            rset.updateString(5, uriString);
            rset.updateRow();
            if (timestampFix == null)
            {
              // restore the last dirty timestamp that the row update may have changed
              rset.updateTimestamp(4, lastDirty);
              rset.updateRow();
            }
            else
            {
              timestampFix.setTimestamp(1, lastDirty);
              timestampFix.setInt(2, asset.getId());
              // A wrong row count is only logged. The check query below is what fails the run.
              if (timestampFix.executeUpdate() != 1)
              {
                LOGGER.info("failed");
              }
              restoreTimestampTest.setInt(1, asset.getId());
              restoreTimestampTest.setTimestamp(2, lastDirty);
              restoreTimestampTest.setString(3, uriString);
              ResultSet rs = restoreTimestampTest.executeQuery();
              // The row must now hold both the restored timestamp and the new URI.
              if (!rs.next())
                throw new IRepositoryAccess.RepositoryException("Didn't update correctly on asset " + asset.getId());
              RAMSchemaAccess.closeAll(rs, null, null, false);
            }
          }
          catch (SQLException e)
          {
            LOGGER.error("SQL Error while persisting asset: " + asset.getId());
            throw e;
          }
          catch (IOException e)
          {
            // An IOException skips only this asset. Its URI stays null, so a later run selects it
            // again.
            LOGGER.warn("Couldn't persist asset: " + asset.getId(), e);
          }
        }
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException(e);
      }
    }
    finally
    {
      RAMSchemaAccess.closeAll(null, restoreTimestampTest, null, commit);
      RAMSchemaAccess.closeAll(null, timestampFix, null, commit);
      ramrepos.closeConnectionWrapper(rset, stmt, commit);
    }
  }

  /**
   * Utility for population and persisting in one step.
   * 
   * @param sqlReader a reader of the sql commands where ";" is at the end of every command.
   * @param connectionId the connection id, or null for the default.
   * @param initialize an instance that handles the customized code, if any.
   * @param repos the repositoryaccess to persist, or null to create one. If the database was already populated, then
   * make sure there are no extra assets that are there the persistantStorage location.
   * @param clearPersistArea if true clear the persistent storage first.
   * @return true on success
   * @throws IOException
   * @throws NamingException
   * @throws SQLException
   * @throws TryAgainException
   */
  public static boolean populateAndPersist(Reader sqlReader, String connectionId, TestPopulateRun initialize,
                                           IRepositoryAccess repos,
                                           boolean clearPersistArea) throws IOException, NamingException, SQLException,
                                           TryAgainException
  {
    if (repos == null)
      repos = IRepositoryAccess.FACTORY.getInstance();
    // Persisting starts only after a successful populate, using the same repository. A
    // TryAgainException skips it.
    if (populate(sqlReader, connectionId, initialize, repos))
    {
      populatePersist(repos, connectionId, clearPersistArea);
      return true;
    }
    return false;
  }

  /**
   * Thrown when a DB2 batch failed only with deadlocks. The script was rolled back, so it can be
   * run again from the start.
   */
  public static class TryAgainException extends Exception
  {
    private static final long serialVersionUID = 1L;

    public TryAgainException(String msg)
    {
      super(msg);
    }
  }
}
