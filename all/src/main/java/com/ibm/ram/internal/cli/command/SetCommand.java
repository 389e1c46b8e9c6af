/*
 * Applies relationships, categories, forced categories and attributes from the command line to one
 * asset and saves it with a single put. validate must run first, because it fills the option
 * lists, the query and the configuration. execute resolves the asset through SearchCommand, runs
 * each kind of change in a fixed order while collecting success and error statuses, and puts the
 * asset only when something changed and nothing failed. The result is a MultiStatus that holds
 * either the success statuses or the errors.
 */
package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RCAssetNotFoundException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;
import com.ibm.ram.internal.cli.util.AttributeHelper;
import com.ibm.ram.internal.cli.util.CategoryHelper;
import com.ibm.ram.internal.cli.util.RelationshipHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class SetCommand extends Command {
	
	public final static String NAME = "set"; //$NON-NLS-1$

	public final static String OPTION_CATEGORY 	= "-c"; //$NON-NLS-1$
	public final static String OPTION_CATEGORY_FORCE 	= "-f"; //$NON-NLS-1$
	public final static String OPTION_ATTRIBUTE 	= "-a"; //$NON-NLS-1$
	public final static String OPTION_RELATED 	= "-r"; //$NON-NLS-1$

	/**
	 * Each of the four lists holds the values of one option; validate fills them only when it
	 * reaches its final branch, and they stay null otherwise.
	 */
	private List<String> categories;
	private List<String> forcedCategories;
	private List<String> attributes;
	private List<String> related;

	/**
	 * Create the Set command using the given command line arguments.
	 * 
	 * @param args arguments for this command.
	 */
	public SetCommand(String[] args) {
		super(args);
	}

	public IStatus execute() {
		
		// get the ram session
		IStatus status = getRAMSession();
		if (!status.isOK()) {
			return status;
		}

		List<IStatus> errorStatus = new ArrayList<IStatus>();
		List<IStatus> okStatus = new ArrayList<IStatus>();
		
		// get asset to set.
		RAMAsset asset = null;
		// Takes the first result in descending version order, so a wildcard or a missing version
		// selects the highest match.
		AssetIdentification assetId = SearchCommand.getAssetIdentification(ramSession, packageId, packageVersion, queryString);
		if (assetId != null) {
			try {
				// now can get the asset
				packageVersion = assetId.getVersion();
				asset = ramSession.getAsset(assetId);
			}
			catch (RCAssetNotFoundException e) {
				String message = MessageFormat.format(Messages.getString("GetCommand.3"), assetId.getGUID(), assetId.getVersion());						 //$NON-NLS-1$
				errorStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
			}
			catch (Exception e) {
				// Other failures add a generic status and, when the exception has a localized
				// message, that message as a second error.
				String message = MessageFormat.format(Messages.getString("GetCommand.4"), assetId.getGUID(), assetId.getVersion());						 //$NON-NLS-1$
				errorStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
				message = e.getLocalizedMessage();
				if (message != null) {
					errorStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
				}
			}
		}
		else {
			String message;
			if (packageVersion == null || packageVersion.isEmpty()) {				
				message = MessageFormat.format(Messages.getString("GetCommand.9"), packageId);				 //$NON-NLS-1$
			} else {
				message = MessageFormat.format(Messages.getString("GetCommand.3"), packageId, packageVersion);						 //$NON-NLS-1$
			}
			errorStatus.add(new Status(IStatus.ERROR, getClass().getName(), message));
		}
	
		// Need to do a put if a category, attribute, or relationship is set/modified
		boolean assetUpdated = false;
		
		// relationship first.
		if (errorStatus.isEmpty() && asset != null && related != null && !related.isEmpty()) {
			
			// set the relationship
			for (String aRelationship : related) {
				// Every relationship is tried even after one fails, but any error stops the later
				// kinds of change, because each block first checks that errorStatus is empty.
				RelationshipHelper relationshipHelper = new RelationshipHelper(aRelationship);
				IStatus setStatus = relationshipHelper.setRelated(ramSession, asset);
				if (setStatus.isOK()) {
					okStatus.add(setStatus);
					assetUpdated = true;
				}
				else {
					errorStatus.add(setStatus);
				}
			}
		}
	
		// set the categories
		if (errorStatus.isEmpty() && asset != null && categories != null && !categories.isEmpty()) {
			
			for (String aCategory : categories) {
				CategoryHelper categoryHelper = new CategoryHelper(aCategory);
				IStatus setStatus =  categoryHelper.setCategory(ramSession, asset);
				if (setStatus.isOK()) {
					okStatus.add(setStatus);
					assetUpdated = true;
				}
				else {
					errorStatus.add(setStatus);
				}
			}			
		}
		
		// Works like the category step but passes Boolean.TRUE to setCategory, and runs only if no
		// earlier step failed.
		if (errorStatus.isEmpty() && asset != null && forcedCategories != null && !forcedCategories.isEmpty()) {			
			// forcibly set the category
			for (String aCategory : forcedCategories) {
				CategoryHelper categoryHelper = new CategoryHelper(aCategory);
				IStatus setStatus =  categoryHelper.setCategory(ramSession, asset, Boolean.TRUE);
				if (setStatus.isOK()) {
					okStatus.add(setStatus);
					assetUpdated = true;
				}
				else {
					errorStatus.add(setStatus);
				}
			}			
		}
		
		// set the attribute
		if (errorStatus.isEmpty() && asset != null && attributes != null && !attributes.isEmpty()) {

			for (String anAttribute : attributes) {
				AttributeHelper attributeHelper = new AttributeHelper(anAttribute);
				// Attributes are applied to the asset alone, without the session, and come last of
				// the four kinds.
				IStatus setStatus = attributeHelper.setAttribute(asset);
				if (setStatus.isOK()) {
					okStatus.add(setStatus);
					assetUpdated = true;
				}
				else {
					errorStatus.add(setStatus);
				}
			}
		}
		
		// do a put if anything was set.
		if (errorStatus.isEmpty() && assetUpdated) {
			// One put saves all changes together; when any error was recorded nothing is saved,
			// even if some steps succeeded.
			try {
				ramSession.put(asset, new NullProgressMonitor());
			} catch (Exception e) {
				String exceptionMessage = e.getLocalizedMessage();
				if (exceptionMessage == null) {
					// Falls back to toString so the error status always has text when the
					// exception has no localized message.
					exceptionMessage = e.toString();
				}
				errorStatus.add(new Status(IStatus.ERROR, getClass().getName(), exceptionMessage, e));
				
			}
		}
		
		releaseRAMSession();

		
		// check the status and return status of each task.
		if (errorStatus.isEmpty()) {
			// With no errors, assetUpdated true means the put succeeded, and only then is the
			// summary message added.
			if (assetUpdated) {
				String message = MessageFormat.format(Messages.getString("SetCommand.1"), packageId, packageVersion); //$NON-NLS-1$
				okStatus.add(new Status(IStatus.OK, getClass().getName(), message));
			}
			status = new MultiStatus(getClass().getName(), IStatus.OK, okStatus.toArray(new Status[okStatus.size()]), null, null);			
		}
		else {
			// The ERROR result holds only the error statuses; successful steps from the same run
			// are dropped.
			status = new MultiStatus(getClass().getName(), IStatus.ERROR, errorStatus.toArray(new Status[errorStatus.size()]), null, null);
		}
		return status;
	}

	public IStatus validate() {
		CommandLine commandLine = new CommandLine(cmdArgs);
		// category option
		Option optionCategory = new Option(SetCommand.OPTION_CATEGORY, true, true);
		// These options are later read through getValues, so each can supply several values.
		Option optionCategoryForce = new Option(SetCommand.OPTION_CATEGORY_FORCE, true, true);
		// attribute option
		Option optionAttribute = new Option(SetCommand.OPTION_ATTRIBUTE, true, true);
		// related option
		Option optionRelated = new Option(SetCommand.OPTION_RELATED, true, true);		
		commandLine.addOption(optionCategory);
		commandLine.addOption(optionCategoryForce);
		commandLine.addOption(optionAttribute);
		commandLine.addOption(optionRelated);
		commandLine.addOption(new Option("-config", true)); //$NON-NLS-1$
		commandLine.addOption(new Option("-q", true)); //$NON-NLS-1$
		
		IStatus status = super.validate(commandLine);
		if (!status.isOK()) {
			return status;
		}

		// check for required arguments
		if (packageId == null || packageId.isEmpty()) {
			// A package id is required even when -q is given, unlike in the search command.
			status = new Status(IStatus.ERROR, getClass().getName(), Messages.getString("CommandLine.6")); //$NON-NLS-1$
		}
		else if (!optionCategory.isSet() && 
					!optionAttribute.isSet() && 
					!optionRelated.isSet() &&
					!optionCategoryForce.isSet()) {
			// At least one of the four change options must be present.
			status = new Status(IStatus.ERROR, getClass().getName(), 
				Messages.getString("SetCommand.2")); //$NON-NLS-1$
		}
		else {

			categories = commandLine.getOption(OPTION_CATEGORY).getValues();
			forcedCategories = commandLine.getOption(OPTION_CATEGORY_FORCE).getValues();
			attributes = commandLine.getOption(OPTION_ATTRIBUTE).getValues();
			related = commandLine.getOption(OPTION_RELATED).getValues();
			queryString = commandLine.getOption("-q").getValue(); //$NON-NLS-1$
			
			createConfiguration(commandLine.getOption("-config").getValue()); //$NON-NLS-1$
			status = config.validate();
		}
		return status;
	}
}
