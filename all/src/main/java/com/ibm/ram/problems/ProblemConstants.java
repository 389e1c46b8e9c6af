/*
 * Holds shared constants for problem tracking: text length limits, state names, message-type
 * codes, field labels and type names. It also holds variable tokens of the form
 * ${ram.segment.segment}. Each token is assembled at class initialisation from a start marker, the
 * identifier ram, dot-separated path segments and an end marker, so changing one segment constant
 * changes every token built from it. The tokens are then grouped into arrays by subject (asset,
 * user, problem, problem response), into one combined array, and into a narrower array for custom
 * review requests.
 */
package com.ibm.ram.problems;

/**
 * Declared as an interface, so every field is implicitly public, static and final; the explicit
 * modifiers only restate that.
 */
public interface ProblemConstants {
	/**
     * Maximum lengths of problem text fields
     */
    public final static int MAX_NUMBER_OF_TODO_COMMENT_CHARS = 2000;    
    public final static int MAX_DESCRIPTION_LENGTH = 4000; 
    public final static int MAX_TITLE_LENGTH = 1000;
    
    /**
     * The Problem State constants.
     */
    public static final String STATE_PENDING = "Pending";
    /**
     * States are plain text, so a state compared with String.equals must match this exact spelling
     * and capitalisation, for example Resolved rather than resolved.
     */
    public static final String STATE_ERROR = "Error";
    public static final String STATE_UNKNOWN = "Unknown";
    public static final String STATE_UNRESOLVED = "Unresolved";
    public static final String STATE_RESOLVED = "Resolved";
    
    /**
     * Problem message type - indicator of the current state of this problem flag. None
     * is the default value and indicates a normal state. The other constant values represent the
     * many types of non-normal states. 
     */
    public static final int MESSAGE_TYPE_NONE = 0;
	/**
	 * Distinct powers of two (2, 4, 8) beside NONE at 0; PostMetadata.getMessageType returns 0
	 * when no type was stored, so an unset post reads as MESSAGE_TYPE_NONE.
	 */
	public static final int MESSAGE_TYPE_WARNING = 2;
	public static final int MESSAGE_TYPE_ERROR = 4;
	public static final int MESSAGE_TYPE_INFORMATION = 8;

	//The delimiter used to delimit each value in a multivalued CQ field to a String 
	public final static String CQ_MULTI_VALUED_FIELD_DELIMITER = ",";

	//The String identifier for the Project ID
	public final static String PID = "pid";
    //constants defining the labels (and keys) of problem fields
    public final static String BACKENDID_LABEL = "Backend ID";
    /**
     * Label text such as Backend ID keeps its space and capitals, so any lookup that uses these
     * labels as keys has to match the text exactly.
     */
    public final static String TITLE_LABEL = "Title";
    public final static String DESCRIPTION_LABEL = "Description";
    public final static String RESPONSE_LABEL = "Response";
    public final static String COMMENTS_LABEL = "Comments";
    
    /**
     * RAM Problems variables constants
     */
	public final static String RAM_SCRIPT_START = "${";
	/**
	 * Start marker, end marker and identifier shared by every token below; joined with the dot
	 * delimiter they give tokens such as ${ram.asset.name}.
	 */
	public final static String RAM_SCRIPT_END = "}";
	public final static String RAM_VARIABLE_IDENTIFIER = "ram";
	public final static String RAM_VARIABLE_DELIMITER = ".";
	/**
	 * Path segments that are combined into tokens; one segment can serve many tokens, for example
	 * NAME ends the asset, owner, community, type, user and both submitter name tokens.
	 */
	public final static String COMMUNITY = "community";
	public final static String ASSET = "asset";
	public final static String OWNER = "owner";
	public final static String USER = "user";
	public final static String CATEGORIES = "categories";
	public final static String TYPE = "type";
	public final static String PROBLEM = "problem";
	/**
	 * This segment already contains the delimiter, so tokens built from it gain a level: the
	 * response ID token is ${ + ram + . + problem.response + . + id + }, giving
	 * ${ram.problem.response.id}.
	 */
	public final static String PROBLEM_RESPONSE = "problem.response";
	public final static String NAME = "name";
	public final static String VERSION = "version";
	public final static String ID = "id";
	public final static String URL = "url";
	public final static String EMAIL = "email";
	public final static String DESCRIPTION = "description";
	public final static String SUBMITDATE = "submitdate";
	public final static String SUBMITTER = "submitter";
	public final static String RESPONSE = "response";
	
	/**
	 * All valid variables along with category lists
	 */
	public final static String RAM_VARIABLE_ASSET_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	/**
	 * Each token concatenates its parts in order: the asset name token above is ${ + ram + . +
	 * asset + . + name + }, giving ${ram.asset.name}, and this one gives ${ram.asset.version}.
	 */
	public final static String RAM_VARIABLE_ASSET_VERSION = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + VERSION + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	/**
	 * Owner tokens add a third segment, so the owner name token is ${ram.asset.owner.name} and the
	 * owner email token is ${ram.asset.owner.email}.
	 */
	public final static String RAM_VARIABLE_ASSET_OWNER_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + OWNER + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_OWNER_EMAIL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + OWNER + RAM_VARIABLE_DELIMITER + EMAIL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_OWNER_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + OWNER + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_OWNER_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + OWNER + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	/**
	 * The teamspace tokens use the COMMUNITY segment, so the teamspace name token is
	 * ${ram.asset.community.name} and the ID token is ${ram.asset.community.id}.
	 */
	public final static String RAM_VARIABLE_ASSET_TEAMSPACE_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + COMMUNITY + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_TEAMSPACE_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + COMMUNITY + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_ASSET_TYPE_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + TYPE + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	/**
	 * Categories has a single segment after asset, giving ${ram.asset.categories}.
	 */
	public final static String RAM_VARIABLE_ASSET_CATEGORIES = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + ASSET + RAM_VARIABLE_DELIMITER + CATEGORIES + RAM_SCRIPT_END;
	/**
	 * User tokens have the shape ${ram.user.field}, for example ${ram.user.email} here and
	 * ${ram.user.url} for the user URL.
	 */
	public final static String RAM_VARIABLE_USER_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + USER + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_USER_EMAIL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + USER + RAM_VARIABLE_DELIMITER + EMAIL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_USER_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + USER + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_USER_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + USER + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	// Problem specific
	public final static String RAM_VARIABLE_PROBLEM_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_TITLE = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + TITLE_LABEL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_DESCRIPTION = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + DESCRIPTION + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_SUBMIT_DATE = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + SUBMITDATE + RAM_SCRIPT_END;
	/**
	 * Submitter tokens add a third segment under problem, for example
	 * ${ram.problem.submitter.name} and ${ram.problem.submitter.email}.
	 */
	public final static String RAM_VARIABLE_PROBLEM_SUBMITTER_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_SUBMITTER_EMAIL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + EMAIL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_SUBMITTER_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_SUBMITTER_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	// Problem Response specific
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	/**
	 * The RESPONSE segment follows problem.response, so this token is
	 * ${ram.problem.response.response}.
	 */
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_RESPONSE = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + RESPONSE + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_SUBMIT_DATE = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + SUBMITDATE + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_NAME = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + NAME + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_EMAIL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + EMAIL + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_ID = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + ID + RAM_SCRIPT_END;
	public final static String RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_URL = RAM_SCRIPT_START + RAM_VARIABLE_IDENTIFIER + RAM_VARIABLE_DELIMITER + PROBLEM_RESPONSE + RAM_VARIABLE_DELIMITER + SUBMITTER + RAM_VARIABLE_DELIMITER + URL + RAM_SCRIPT_END;
	
	/**
	 * Twelve asset tokens, in the order they are declared above.
	 */
	public final static String[] RAM_ASSET_VARIABLES = { RAM_VARIABLE_ASSET_NAME,
														 RAM_VARIABLE_ASSET_VERSION,
														 RAM_VARIABLE_ASSET_ID,
														 RAM_VARIABLE_ASSET_URL,
														 RAM_VARIABLE_ASSET_OWNER_NAME,
														 RAM_VARIABLE_ASSET_OWNER_EMAIL,
														 RAM_VARIABLE_ASSET_OWNER_ID,
														 RAM_VARIABLE_ASSET_OWNER_URL,
														 RAM_VARIABLE_ASSET_TEAMSPACE_NAME,
														 RAM_VARIABLE_ASSET_TEAMSPACE_ID,
														 RAM_VARIABLE_ASSET_TYPE_NAME,
														 RAM_VARIABLE_ASSET_CATEGORIES };
	/**
	 * The four user tokens: name, email, ID and URL.
	 */
	public final static String[] RAM_USER_VARIABLES = { RAM_VARIABLE_USER_NAME,
														RAM_VARIABLE_USER_EMAIL,
														RAM_VARIABLE_USER_ID,
														RAM_VARIABLE_USER_URL };
	/**
	 * Nine problem tokens, covering the problem itself and its submitter.
	 */
	public final static String[] RAM_PROBLEM_VARIABLES = { RAM_VARIABLE_PROBLEM_ID,
														   RAM_VARIABLE_PROBLEM_TITLE,
														   RAM_VARIABLE_PROBLEM_DESCRIPTION,
														   RAM_VARIABLE_PROBLEM_URL,
														   RAM_VARIABLE_PROBLEM_SUBMIT_DATE,
														   RAM_VARIABLE_PROBLEM_SUBMITTER_NAME,
														   RAM_VARIABLE_PROBLEM_SUBMITTER_EMAIL,
														   RAM_VARIABLE_PROBLEM_SUBMITTER_ID,
														   RAM_VARIABLE_PROBLEM_SUBMITTER_URL };
	/**
	 * Seven problem response tokens, covering the response and its submitter.
	 */
	public final static String[] RAM_PROBLEM_RESPONSE_VARIABLES = { RAM_VARIABLE_PROBLEM_RESPONSE_ID,
																    RAM_VARIABLE_PROBLEM_RESPONSE_RESPONSE,
																    RAM_VARIABLE_PROBLEM_RESPONSE_SUBMIT_DATE,
																    RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_NAME,
																    RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_EMAIL,
																    RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_ID,
																    RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_URL };
	/**
	 * Lists the same 32 tokens as the four subject arrays above, in the same order (12 asset, 4
	 * user, 9 problem, 7 response). It is written out separately, so a token added to one subject
	 * array must also be added here to appear in both.
	 */
	public final static String[] RAM_VARIABLES = { RAM_VARIABLE_ASSET_NAME,
												   RAM_VARIABLE_ASSET_VERSION,
												   RAM_VARIABLE_ASSET_ID,
												   RAM_VARIABLE_ASSET_URL,
												   RAM_VARIABLE_ASSET_OWNER_NAME,
												   RAM_VARIABLE_ASSET_OWNER_EMAIL,
												   RAM_VARIABLE_ASSET_OWNER_ID,
												   RAM_VARIABLE_ASSET_OWNER_URL,
												   RAM_VARIABLE_ASSET_TEAMSPACE_NAME,
												   RAM_VARIABLE_ASSET_TEAMSPACE_ID,
												   RAM_VARIABLE_ASSET_TYPE_NAME,
												   RAM_VARIABLE_ASSET_CATEGORIES,
												   RAM_VARIABLE_USER_NAME,
												   RAM_VARIABLE_USER_EMAIL,
												   RAM_VARIABLE_USER_ID,
												   RAM_VARIABLE_USER_URL,
												   RAM_VARIABLE_PROBLEM_ID,
												   RAM_VARIABLE_PROBLEM_TITLE,
												   RAM_VARIABLE_PROBLEM_DESCRIPTION,
												   RAM_VARIABLE_PROBLEM_URL,
												   RAM_VARIABLE_PROBLEM_SUBMIT_DATE,
												   RAM_VARIABLE_PROBLEM_SUBMITTER_NAME,
												   RAM_VARIABLE_PROBLEM_SUBMITTER_EMAIL,
												   RAM_VARIABLE_PROBLEM_SUBMITTER_ID,
												   RAM_VARIABLE_PROBLEM_SUBMITTER_URL,
												   RAM_VARIABLE_PROBLEM_RESPONSE_ID,
												   RAM_VARIABLE_PROBLEM_RESPONSE_RESPONSE,
												   RAM_VARIABLE_PROBLEM_RESPONSE_SUBMIT_DATE,
												   RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_NAME,
												   RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_EMAIL,
												   RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_ID,
										  		   RAM_VARIABLE_PROBLEM_RESPONSE_SUBMITTER_URL };
	
	/**
	 * Valid variable lists categorized. (i.e. Only Asset and User values for Custom Review Request)
	 */
	public final static String[] RAM_CUSTOM_REVIEW_VARIABLES = { RAM_VARIABLE_ASSET_NAME,
															     RAM_VARIABLE_ASSET_VERSION,
																 RAM_VARIABLE_ASSET_ID,
																 RAM_VARIABLE_ASSET_URL,
																 RAM_VARIABLE_ASSET_OWNER_NAME,
																 RAM_VARIABLE_ASSET_OWNER_EMAIL,
																 RAM_VARIABLE_ASSET_OWNER_ID,
																 RAM_VARIABLE_ASSET_OWNER_URL,
																 RAM_VARIABLE_ASSET_TEAMSPACE_NAME,
																 RAM_VARIABLE_ASSET_TEAMSPACE_ID,
																 RAM_VARIABLE_USER_NAME,
																 RAM_VARIABLE_USER_EMAIL,
																 RAM_VARIABLE_USER_ID,
																 RAM_VARIABLE_USER_URL };
	
	/**
	 * Field type names kept as plain text, ranging from single-line and multi-line strings to IDs,
	 * keys, numbers, booleans, dates and generic objects.
	 */
	public final static String TYPE_STRING = "String";
	public final static String TYPE_MULTI_LINE_STRING = "MultiLineString";
	public final static String TYPE_ID = "ID";
	public final static String TYPE_KEY = "Key";
	public final static String TYPE_NUMBER = "Number";
	public final static String TYPE_BOOLEAN = "Boolean";
	public final static String TYPE_OBJECT = "Object";
	public final static String TYPE_DATE = "Date";
	
	/**
	 * Each key's value is the text of its own constant name, for example TOPIC_IDS_KEY holds the
	 * string TOPIC_IDS_KEY.
	 */
	public static final String TOPIC_IDS_KEY = "TOPIC_IDS_KEY";
	public static final String RENAMED_KEY = "RENAMED_KEY";
	public static final String ASSOCIATE_KEY = "ASSOCIATE_KEY";
	public static final String COMMUNITY_KEY = "COMMUNITY_KEY";

}
