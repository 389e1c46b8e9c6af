package com.ibm.ram.repository.mail;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utilities for resolving RAM variables in mail messages
 * 
 */
public class MailUtilities {
	
	/**
	 * Check if the string is a format is a ram variable to replace
	 * 
	 * @param variable
	 *            the variable format to be checked 
	 * 
	 * @return true if it is a variable 
	 */
	public static boolean isRAMVariable(String variable){
		// Prefix test only. A token that starts with it but matches no full variable is returned
		// unchanged.
		return variable.startsWith(MailConstants.RAM_SCRIPT_START);
	}

	/**
	 * Check if the string is a format is a ram asset variable to replace
	 * 
	 * @param variable
	 *            the variable format to be checked 
	 * 
	 * @return true if it is a variable 
	 */
	public static boolean isAssetVariable(String variable){
		return  variable.startsWith(MailConstants.RAM_SCRIPT_START + MailConstants.ASSET);
	}
	
	/**
	 * Check if the string is a format is a ram user variable to replace
	 * 
	 * @param variable
	 *            the variable format to be checked 
	 * 
	 * @return true if it is a variable 
	 */
	public static boolean isUserVariable(String variable){
		return variable.startsWith(MailConstants.RAM_SCRIPT_START + MailConstants.USER);
	}
	
	/**
	 * Get the asset variable 
	 * 
	 * @param asset
	 *            the asset to get data from 
	 * @param variable
	 *            the variable to be set
	 * 
	 * @return the resolved variable for the string or null if it could not be
	 *         resolved
	 */
	public static String resolveAssetVariable(IAsset asset, String variable){
		// Each branch compares the whole token, including "$(" and ")". A token that matches no
		// branch is returned as the same String instance.
		if (variable != null && asset != null){
			if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_NAME)){
				variable = asset.getName();
			} else {
				if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_VERSION)){
					variable =  asset.getVersion();
				} else {
					if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_ID)){
						variable = asset.getId();
					} else {
						 // Server path from configuration followed by the asset details link.
						 if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_URL)){				
							 	StringBuilder urlBuf = new StringBuilder(ConfigurationManager.getInstance().
								getProperty("ram.serverPath")); //$NON-NLS-1$
								CoreUtilities.createAssetDetailsLink(asset, urlBuf);
								variable = urlBuf.toString();
						 } else {
							// Owners are joined with "," and no space; two owners named X and Y
							// give "X,Y". No owners gives "".
							if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_OWNER_NAME)){
								IUserInformation owners[] = asset.getOwners();
								variable = ""; //$NON-NLS-1$ 
								for (int i = 0; i < owners.length; i ++) {
									variable = variable + owners[i].getName();
									if(i < owners.length - 1) {
										variable = variable + ","; //$NON-NLS-1$ 
									}
								}
							} else {
								if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_OWNER_EMAIL)){
									IUserInformation owners[] = asset.getOwners();
									variable = ""; //$NON-NLS-1$ 
									for (int i = 0; i < owners.length; i ++) {
										variable = variable + owners[i].getEmail();
										if(i < owners.length - 1) {
											variable = variable + ","; //$NON-NLS-1$ 
										}
									}
								} else {
									if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_OWNER_ID)){
										IUserInformation owners[] = asset.getOwners();
										variable = ""; //$NON-NLS-1$ 
										for (int i = 0; i < owners.length; i ++) {
											variable = variable + owners[i].getUid();
											if(i < owners.length - 1) {
												variable = variable + ","; //$NON-NLS-1$ 
											}
										}
									}else {
										// Each owner becomes an HTML link whose text is the
										// escaped name. Links are joined with ",".
										if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_OWNER_URL)){
											variable = ""; //$NON-NLS-1$
											IUserInformation owners[] = asset.getOwners();
											for (int i = 0; i < owners.length; i ++) {
												StringBuilder urlBuf = new StringBuilder();
												urlBuf.append("<a href=\""); //$NON-NLS-1$ 
												urlBuf.append(ConfigurationManager.getInstance().
														getProperty("ram.serverPath")); //$NON-NLS-1$
												CoreUtilities.createUserProfileLink(owners[i].getUid(),urlBuf);
												urlBuf.append("\">"); //$NON-NLS-1$ 
												urlBuf.append(escapeHtml(owners[i].getName()));
												urlBuf.append("</a>"); //$NON-NLS-1$ 
												variable = variable + urlBuf.toString();
												if(i < owners.length - 1) {
													variable = variable + ","; //$NON-NLS-1$ 
												}
											}
										} else {
											if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_TEAMSPACE_NAME)){
												variable = asset.getGroup().getName();							
											} else {
												if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_TEAMSPACE_ID)){
													// Prepending "" turns the group id into a String.
													variable = ""+ asset.getGroup().getId(); //$NON-NLS-1$ 
												} else {
													if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_TYPE_NAME)){
														variable = asset.getTypeStr();
													} else {
														// Newline-separated category paths, built by
														// getClassification.
														if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_CATEGORIES)){
															variable = getClassification(asset);
														} else {
															if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_SHORT_DESCRIPTION)){
																variable = asset.getShortDescription();
															} else {
																if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_DESCRIPTION)){
																	variable = asset.getDescription();
																} else {
																	if (variable.equals(MailConstants.RAM_VARIABLE_ASSET_STATE)){
																		variable = asset.getStateStr();
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Returning the same reference for an unmatched token is what lets
			// resolveParameterizedMessage tell "unresolved" from "resolved".
			return variable;
		} else {
			return null;
		}
	}
	
	/**
	 * Escapes the five HTML-special characters, so "A&B" becomes "A&amp;B". Null input returns
	 * null.
	 */
	private static String escapeHtml(String text){
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break; //$NON-NLS-1$
				case '<': out.append("&lt;"); break; //$NON-NLS-1$
				case '>': out.append("&gt;"); break; //$NON-NLS-1$
				case '"': out.append("&quot;"); break; //$NON-NLS-1$
				case '\'': out.append("&#39;"); break; //$NON-NLS-1$
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Writes one line per node descriptor of each non-standard descriptor group, as "Group : Top >
	 * Mid > Leaf". No manifest classification gives "".
	 */
	private static String getClassification(IAsset asset){
		StringBuilder buffer = new StringBuilder();
		if (asset == null || asset.getManifestAccessor().getManifest().getClassification()==null) {
			return buffer.toString();
		}

		Classification assetClassification = asset.getManifestAccessor().getManifest().getClassification();
		List dgs = assetClassification.getDescriptorGroup();
		Iterator iter = dgs.iterator();
		while(iter.hasNext()){
			DescriptorGroup dg = (DescriptorGroup) iter.next();
			if(dg.getName()!=null && !ManifestAccessor.isStandardDescriptorGroup(dg.getName()))	{
				String descGroupName = dg.getName();
				List nds = dg.getNodeDescriptor();
				List nodelist = new ArrayList();
				for (int j=0 ; j<nds.size(); j++) {
					buffer.append(descGroupName+" : "); //$NON-NLS-1$
					NodeDescriptor nd = (NodeDescriptor) nds.get(j);
					// Walks the getGeneral chain upward, then prints it from the top node down to
					// the starting node.
					NodeDescriptor nextup_nd = nd.getGeneral();
					nodelist.add(nd);
					while(nextup_nd!=null){
						nodelist.add(nextup_nd);
						nextup_nd = nextup_nd.getGeneral();
					}
					// When the top node's name is empty, the line holds only "Group : ". Empty
					// names lower in the chain are skipped.
					String topnodeRef = ""; //$NON-NLS-1$
					if(!nodelist.isEmpty()){
						topnodeRef = ((NodeDescriptor)nodelist.get(nodelist.size()-1)).getName();
						if(topnodeRef!=null && topnodeRef.length()>0){
							for(int i=nodelist.size()-1; i>=0; i--){
								String nodename = ((NodeDescriptor)nodelist.get(i)).getName();
								if(nodename!=null && nodename.length()>0){
									buffer.append(nodename);
									if(i>0){
										buffer.append(" > "); //$NON-NLS-1$
									}
								}
							}
						}
					}
					// Each node descriptor ends its own line. nodelist is cleared so the next
					// chain starts empty.
					buffer.append("\n");
					nodelist.clear();
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Get the user variable 
	 * 
	 * @param user
	 *            the user to get data from 
	 * @param variable
	 *            the variable to be set
	 * 
	 * @return the resolved variable for the string 
	 */
	public static String resolveUserVariable(IUser user, String variable){
		// Same matching as resolveAssetVariable: an unknown token is returned unchanged, and null
		// inputs give null.
		if (variable != null && user != null){
			if (variable.equals(MailConstants.RAM_VARIABLE_USER_NAME)){
				variable = user.getName();
			} else {
				if (variable.equals(MailConstants.RAM_VARIABLE_USER_EMAIL)){
					variable = user.getEmail();
				} else {
					if (variable.equals(MailConstants.RAM_VARIABLE_USER_ID)){
						variable = user.getUid();
					} else {
						if (variable.equals(MailConstants.RAM_VARIABLE_USER_URL)){
							variable = ""; //$NON-NLS-1$
							StringBuilder urlBuf = new StringBuilder();
							urlBuf.append("<a href=\""); //$NON-NLS-1$ 
							urlBuf.append(ConfigurationManager.getInstance().
									getProperty("ram.serverPath")); //$NON-NLS-1$
							CoreUtilities.createUserProfileLink(user.getUid(),urlBuf);
							urlBuf.append("\">"); //$NON-NLS-1$ 
							urlBuf.append(escapeHtml(user.getName()));
							urlBuf.append("</a>"); //$NON-NLS-1$ 
							variable = variable + urlBuf.toString();
						}  
					}
				}
			}
			return variable;
		} else {
			return null;
		}
	}

	/**
	 * Get the user variable 
	 * 
	 * @param user
	 *            the user to get data from 
	 * @param variable
	 *            the variable to be set
	 * 
	 * @return the resolved variable for the string 
	 */
	public static String resolveUserVariable(User user, String variable){
		// Same as the IUser overload, but the id comes from getUserid.
		if (variable != null && user != null){
			if (variable.equals(MailConstants.RAM_VARIABLE_USER_NAME)){
				variable = user.getName();
			} else {
				if (variable.equals(MailConstants.RAM_VARIABLE_USER_EMAIL)){
					variable = user.getEmail();
				} else {
					if (variable.equals(MailConstants.RAM_VARIABLE_USER_ID)){
						variable = user.getUserid();
					} else {
						if (variable.equals(MailConstants.RAM_VARIABLE_USER_URL)){
							variable = ""; //$NON-NLS-1$
							StringBuilder urlBuf = new StringBuilder();
							urlBuf.append("<a href=\""); //$NON-NLS-1$ 
							urlBuf.append(ConfigurationManager.getInstance().
									getProperty("ram.serverPath")); //$NON-NLS-1$
							CoreUtilities.createUserProfileLink(user.getUserid(), urlBuf);
							urlBuf.append("\">"); //$NON-NLS-1$ 
							urlBuf.append(escapeHtml(user.getName()));
							urlBuf.append("</a>"); //$NON-NLS-1$ 
							variable = variable + urlBuf.toString();
						}  
					}
				}
			}
			return variable;
		} else {
			return null;
		}
	}
	
	/**
	 * Resolve all the RAM variables in the string 
	 * 
	 * @param asset
	 *            the asset to get data from 
	 * @param user
	 *            the user to get data from
	 * @param message
	 *            the message to be changed
	 * 
	 */
	public static void resolveParameterizedMessage(IAsset asset, IUser user, StringBuilder message){
		// Replaces every RAM variable in place, scanning left to right.
		if (message == null){
			return;
		}
		int endIndex, curIndex = -1;
		// A negative start index is treated as 0, so the first search begins at the start of the
		// text.
		while((curIndex = message.indexOf(MailConstants.RAM_SCRIPT_START, curIndex)) != -1){
			
			endIndex=-1;
			// When no ")" follows, indexOf returns -1 and the sum is 0. That stops the scan;
			// otherwise endIndex points just past ")". For "Hi $(ram.user.name)!" the token spans
			// 3 to 19.
			if((endIndex = message.indexOf(MailConstants.RAM_SCRIPT_END, curIndex)+ MailConstants.RAM_SCRIPT_END.length()) > 0){
				String variable = message.substring(curIndex, endIndex);
				String resolved = resolveRAMVariable(asset, user, variable);
				if (resolved == null){
					resolved = ""; //$NON-NLS-1$
				}
				// Reference comparison: the resolvers return the very same String when a token is
				// not recognised.
				if (resolved != variable){ 
					message.replace(curIndex, endIndex, resolved);
					// Scanning resumes after the inserted value, so a value that itself contains
					// "$(ram." is not expanded again.
					curIndex = curIndex + resolved.length();
				} else {
					// unresolved variable is left in place; continue after it
					curIndex = endIndex;
				}
			} else {
				break;
			}
		}
	}
	
	/**
	 * Get the RAM variable 
	 * 
	 * @param asset
	 *            the asset to get data from 
	 * @param user
	 *            the user to get data from
	 * @param variable
	 *            the variable to be set
	 * 
	 * @return the resolved variable for the string 
	 */
	public static String resolveRAMVariable(IAsset asset, IUser user, String variable){
		if (variable == null){
			return variable;
		}
		
		// Tokens that are neither asset nor user variables are returned as given.
		if(isRAMVariable(variable)){
			if (isAssetVariable(variable)){
				variable = resolveAssetVariable(asset, variable);
			} else {
				if (isUserVariable(variable)){
					variable = resolveUserVariable(user, variable);
				}
			}
		}
		return variable;
	}


}
