/*
 * Stand-in for the service-management host's API (psdi.*): the host's server, reduced to its data
 * dictionary.
 */
package psdi.server;

public class MXServer {

	private static final MXServer SERVER = new MXServer();

	private final DataDictionary dataDictionary = new DataDictionary();

	public static MXServer getMXServer() {
		return SERVER;
	}

	public DataDictionary getMaximoDD() {
		return dataDictionary;
	}
}
