package com.ibm.ram.yum.util;

import com.ibm.ram.yum.primary.jaxb.Checksum;
import com.ibm.ram.yum.primary.jaxb.Entry;
import com.ibm.ram.yum.primary.jaxb.File;
import com.ibm.ram.yum.primary.jaxb.Format;
import com.ibm.ram.yum.primary.jaxb.HeaderRange;
import com.ibm.ram.yum.primary.jaxb.Location;
import com.ibm.ram.yum.primary.jaxb.Metadata;
import com.ibm.ram.yum.primary.jaxb.ObjectFactory;
import com.ibm.ram.yum.primary.jaxb.Obsoletes;
import com.ibm.ram.yum.primary.jaxb.Provides;
import com.ibm.ram.yum.primary.jaxb.Requires;
import com.ibm.ram.yum.primary.jaxb.Size;
import com.ibm.ram.yum.primary.jaxb.Time;
import com.ibm.ram.yum.primary.jaxb.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Generate the primary.gz document
 * 
 *
 */

public class PrimaryGenerator extends BaseGenerator {
	
	/**
	 * A single factory builds every JAXB element; each call creates a new element.
	 */
	private ObjectFactory factory = new ObjectFactory();
	private Metadata metadata;
	public static final String FILE_NAME = "primary.xml";
	public static final String TYPE = "primary";
	public static final String GZ_FILE_NAME = "primary.xml.gz";
	
	/**
	 * Collects provides across every package added to this generator and is never cleared. A name
	 * is skipped only when it repeats within the same package.
	 */
	public ArrayList<Entry> requiresEntries = new ArrayList<Entry>();
	public ArrayList<Entry> providesEntries = new ArrayList<Entry>();

	/**
	 * Constructor.
	 * @param packages		Number of packages to be added
	 */
	public PrimaryGenerator(int packages) {
		// The package count is stored as text and fixed here. Adding packages later does not
		// update it; call setPackages to change it.
		metadata = factory.createMetadata();
		metadata.setPackages(String.valueOf(packages));
	}
	
	/**
	 * Set number of packages
	 * @param packages		Number of packages
	 */
	public void setPackages(int packages){
		metadata.setPackages(String.valueOf(packages));
	}

   /**
    * Loads the metadata of a new RPM.
    * @param rpmReader rpmReader   The RPM reader
    * @param key	The sha1 key of the RPM
    * @param RPMfileName		The name of the RPM
    * @param fileCreationTime       The file creation time
    * @param artifactUrl		The artifact URL of the RPM
    * @param packageFileSize	The size of the RPM
    */
	@SuppressWarnings("static-access")
	public void addRPMFileMetaData(RPMReader rpmReader, String key, String RPMfileName, long fileCreationTime, String artifactUrl, long packageFileSize ) {
		// Each call appends one package element, so calling it twice with the same RPM lists that
		// package twice.
		com.ibm.ram.yum.primary.jaxb.Package pkg = createPackage(rpmReader, key, RPMfileName, fileCreationTime, artifactUrl, packageFileSize);
		metadata.getPackage().add(pkg);
	}
	
	   /**
	    * Create the primary.gz
	    * @param outputStream   output stream to which primary.gz is written
	    * @throws JAXBException
	    * @throws IOException
	    */
	public void generate(OutputStream outputStream) throws JAXBException, IOException {
		// The context path must name the package that holds the JAXB classes imported above, or
		// marshalling fails.
		generate("com.ibm.ram.yum.primary.jaxb", outputStream, metadata);
	}
	
	/**
	 * Add a package element to the primary element
	 * @param rpmReader		The RPM Reader
	 * @param key			The sha1 key of the RPM
	 * @param RPMfileName			The name of the RPM
	 * @param fileCreationTime  	The file creation time
	 * @param artifactUrl			The artifact URL of the RPM
	 * @param packageFileSize		The size of the RPM
	 * @return	package element
	 */
	private com.ibm.ram.yum.primary.jaxb.Package createPackage(RPMReader rpmReader, String key, String RPMfileName, long fileCreationTime, String artifactUrl, long packageFileSize){
		com.ibm.ram.yum.primary.jaxb.Package pkg = factory.createPackage();
		String name = rpmReader.getHeader().getName();
		String ver = rpmReader.getHeader().getRPMVersion();
		String rel = rpmReader.getHeader().getRelease();
		String arch = rpmReader.getHeader().getArchitecture();
		String epoch = rpmReader.getHeader().getEpoch();
		
		pkg.setType("rpm");
		pkg.setArch(arch);
		pkg.setName(name);
		
		Version version = factory.createVersion();
		version.setEpoch(epoch);
		version.setRel(rel);
		version.setVer(ver);
		pkg.setVersion(version);
		
		Checksum checksum = factory.createChecksum();
		checksum.setType("sha");
		checksum.setPkgid("YES");
		checksum.setContent(key);
		pkg.setChecksum(checksum);
		
		String summary = rpmReader.getHeader().getSummary();
		pkg.setSummary(summary);
		
		String description = rpmReader.getHeader().getDescription();
		pkg.setDescription(description);
		
		String packager = rpmReader.getHeader().getPackager();
		pkg.setPackager(packager);
		
		pkg.setUrl(rpmReader.getHeader().getURL());
		
		Time time = factory.createTime();
		time.setBuild(rpmReader.getHeader().getBuildTime());
		// Converts milliseconds to whole seconds, dropping the remainder. For example,
		// 1699999999500 becomes "1699999999".
		time.setFile(String.valueOf(fileCreationTime/1000));
		pkg.setTime(time);
		
		Size size = factory.createSize();
		size.setPackage(Long.toString(packageFileSize));
		size.setInstalled(rpmReader.getHeader().getInstalledSize());
		size.setArchive(rpmReader.getSignature().getArchiveSize());
        pkg.setSize(size);
		
		Location location = factory.createLocation();
		location.setHref(artifactUrl);
		pkg.setLocation(location);
		
		Format format = factory.createFormat();
		pkg.setFormat(format);
		format.setLicense(rpmReader.getHeader().getCopyRight());
		format.setVendor(rpmReader.getHeader().getVendor());
		format.setGroup(rpmReader.getHeader().getGroup());
		format.setBuildhost(rpmReader.getHeader().getBuildHost());
		format.setSourcerpm(rpmReader.getHeader().getSourceRPM());
		
		// Calculate the header range for the RPM
		long startHeader;
		long endOfPackage;
		long leadSize = rpmReader.getLead().getSize();
		long sigSize  = rpmReader.getSignature().getSize();

	    // The header starts after the lead, the signature and 16 more bytes. With a lead of 96 and
	    // a signature of 1000, the start is 1112. A header size of 5000 then gives an end of 6112.
	    endOfPackage = sigSize + leadSize + 16;
	    startHeader = endOfPackage;
	    endOfPackage=startHeader + rpmReader.getHeader().getSize();
	    
		HeaderRange hRange = factory.createHeaderRange();
		hRange.setStart(String.valueOf(startHeader));
		hRange.setEnd(String.valueOf(endOfPackage));
		format.setHeaderRange(hRange);
		
		// Create the provides element
		Provides provide = factory.createProvides();
		format.setProvides(provide);
		String[] provides = rpmReader.getHeader().getProvides();
		int[] provideFlags = rpmReader.getHeader().getProvideFlags();
		String[] provideVersions = rpmReader.getHeader().getProvideVersion();
		
		// The provides element is attached even when the header has none, so it may stay empty.
		if (provides != null) {
			
			for (int x=0;x < provides.length;x++) {
				// Only the first occurrence of a name is kept, together with its own flags and
				// version. The lookup is a linear scan of the entries added so far.
				if (!entryCreated(provides[x], provide.getEntry())){
					Entry entry = factory.createEntry();
					provide.getEntry().add(entry);
					entry.setName(provides[x]);
					// Bit 64 of the flags sets pre="1". This flags array is checked for length
					// before use.
					if (provideFlags != null && provideFlags.length > x && (provideFlags[x] & 64) > 0){
						entry.setPre("1");
					}
					
					if (provideVersions != null && provideVersions.length > x){
						setVersion(provides[x], provideVersions[x], entry, provideFlags[x]);
					}
					providesEntries.add(entry);
				}
			}
		}
		
		// Create the obsoletes element
		Obsoletes obsolete = factory.createObsoletes();
		format.setObsoletes(obsolete);
		String[] obsoletes = rpmReader.getHeader().getObsoletes();
		int[] obsoleteFlags = rpmReader.getHeader().getObsoleteFlags();
		String[] obsoleteVersions = rpmReader.getHeader().getObsoleteVersion();
		
		if (obsoletes != null) {
			for (int x=0;x < obsoletes.length;x++) {
				if (!entryCreated(obsoletes[x], obsolete.getEntry())) {
					Entry entry = factory.createEntry();
					obsolete.getEntry().add(entry);
					entry.setName(obsoletes[x]);
					// The flags and versions arrays here are indexed in parallel with the names,
					// so they must be at least as long as the names array.
					if ((obsoleteFlags[x] & 64) > 0) {
						entry.setPre("1");
					}
					
				    setVersion(obsoletes[x], obsoleteVersions[x], entry, obsoleteFlags[x]);
				}
			}
		}
		
		// Create the requires element
		Requires require = factory.createRequires();
		format.setRequires(require);
		String[] requires = rpmReader.getHeader().getRequires();
		int[] requireFlags = rpmReader.getHeader().getRequireFlags();
		String[] requireVersions = rpmReader.getHeader().getRequireVersion();
		
		if (requires != null) {
			for (int x=0;x < requires.length;x++) {
				if (!entryCreated(requires[x], require.getEntry())) {
					Entry entry = factory.createEntry();
					require.getEntry().add(entry);
					entry.setName(requires[x]);
					if ((requireFlags[x] & 64) > 0) {
						entry.setPre("1");
					}
					
				    setVersion(requires[x], requireVersions[x], entry, requireFlags[x]);
					requiresEntries.add(entry);
				}
			}
		}
		
		// Add the file elements
		createFileList(format, rpmReader, factory);
		
		return pkg;
	}
	
	/**
	 * Set the version on a dependency
	 * 
	 * @param name
	 * 			The name of the dependency
	 * @param version
	 * 			The version string, optionally with epoch and release
	 * @param entry
	 * 			The Entry element
	 * @param flags
	 */
	private void setVersion(String name, String version, Entry entry, int flags){
		   // A null or empty version leaves epoch, ver, rel and flags unset, so no comparison
		   // operator is written.
		   if (version != null && version.length() > 0) {
			   // Look for epoch
			   entry.setEpoch(getEpoch(version));
				// The epoch is stripped first so that the release split below ignores it. For
				// example, "2:1.4-3" gives ver "1.4" and rel "3".
				int epochIndex = version.indexOf(":");
				if (epochIndex != -1){
					version = version.substring(epochIndex + 1);
				}
			   // The split is at the first dash, so "1.0-2-beta" gives ver "1.0" and rel "2-beta".
			   int index = version.indexOf("-");
			   if (index != -1){
				   entry.setVer(version.substring(0, index));
				   entry.setRel(version.substring(index+1));
			   }else{
				   entry.setVer(version);
			   }
			   entry.setFlags(getFlag(flags));
		   }
	}
	
	/**
	 * Return the flag for the dependency
	 * @param flags
	 * 			The flags
	 * @return	return the flag
	 */
	private String getFlag(int flags){
		
		// Only the low four bits are compared. For example, 76 (64|12) gives 12, which maps to
		// "GE". 10 is EQ|LT and 12 is EQ|GT. Any other combination, such as 6, maps to "".
		flags = flags & 0xf;
		
		switch (flags) {
		case 0: return "";
		case 2: return "LT";
		case 4: return "GT";
		case 8: return "EQ";
		case 10: return "LE";
		case 12: return "GE";
		default :return "";
			
		}
	}
	
	/**
	 * Returns true if an entry has already
	 * been created.
	 * @param name		The name of the entry on the list
	 * @param list		The list of entry elements
	 * @return			true of an entry exists
	 */
	private boolean entryCreated(String name, List<Entry> list){
		
		for (Entry e : list){
			// Every entry already in the list must have a non-null name.
			if (e.getName().equals(name)){
				return true;
			}	
		}
		return false;
	}

	/**
	 * Create the file list.  Check to make sure an entry in the list 
	 * hasn't been added:  If the file name starts with an existing file 
	 * on the list add to the directory list
	 * @param format
	 * 			The format element 
	 * @param rpmReader 
	 * 			The RPM wrapper
	 * @param factory
	 * 			The JAXB ObjectFactory
	 */
	private void createFileList(Format format, RPMReader rpmReader, ObjectFactory factory){
		
		String filenames[] = null;
		
		filenames = rpmReader.getHeader().getPrimaryFiles();
		if (filenames != null){
	
			List<String> filelist = new ArrayList<String>();
			List<String> dirList = new ArrayList<String>();
			
			for (String file : filenames){
				
				// The trailing slash makes the prefix tests match whole path components, so
				// "/usr/lib" does not match "/usr/lib64".
				String sFile = file + "/";
				boolean processed = false;
				for (String s : filelist){
					if (s.startsWith(sFile)){
						dirList.add(file);
						processed = true;
						break;
					}else if (sFile.startsWith(s + "/")){
						dirList.add(s);
						// Removing during the for-each is followed at once by break, so the
						// iterator is not used again.
						filelist.remove(s);
						break;
					}
				}
				
				if (!processed){
					filelist.add(file);
				}
			}
			
			// All plain files are written before any directories.
			for (String file : filelist){
				File f = factory.createFile();
				f.setContent(file);
				format.getFile().add(f);
			}
			
			for (String file : dirList){
				File f = factory.createFile();
				f.setContent(file);
				f.setType("dir");
				format.getFile().add(f);
			}
		}
	}

	public ArrayList<Entry> getRequiresEntries(){
		return this.requiresEntries;
	}

	public ArrayList<Entry> getProvidesEntries(){
		return this.providesEntries;
	}
}
