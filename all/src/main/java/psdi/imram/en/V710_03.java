/*
 * Upgrade step that adds no behaviour of its own: its three constructors pass the database
 * connection, and optionally a parameter map and an output stream, straight to XmlAutoUpgrade.
 */
package psdi.imram.en;

import com.ibm.ism.pmcom.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

public class V710_03 extends XmlAutoUpgrade
{
  public V710_03(Connection con) throws Exception
  {
    super(con);
  }

  public V710_03(Connection con, PrintStream out) throws Exception
  {
    super(con, out);
  }
  
  public V710_03(Connection con, HashMap params, PrintStream out) throws Exception
  {
    super(con, params, out);
  }
}
