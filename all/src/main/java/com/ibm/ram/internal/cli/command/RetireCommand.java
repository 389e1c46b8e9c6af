package com.ibm.ram.internal.cli.command;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.cli.bundles.Messages;
import com.ibm.ram.internal.cli.commandline.CommandLine;
import com.ibm.ram.internal.cli.commandline.Option;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Retires every asset matching the id, version or query, then archives them in a second pass.
 */
public class RetireCommand extends Command {

	public final static String NAME = "retire"; //$NON-NLS-1$

	/**
	 * Create the Retire command using the given command line arguments.
	 * 
	 * @param args arguments for this command.
	 */
	public RetireCommand(String[] args) {
		super(args);
	}

	public IStatus execute() {
		
		// get the ram session
		IStatus status = getRAMSession();
		if (!status.isOK()) {
			return status;
		}

		// Get the asset to retire.
		List<AssetIdentification> assetIdList = SearchCommand.getAssetIdentification(ramSession, packageId, packageVersion, queryString, true, -1);
		// No match is an error. The message names the version only when one was given.
		if (assetIdList.isEmpty()) {
			String message;
			if (packageVersion == null || packageVersion.isEmpty()) {				
				message = MessageFormat.format(Messages.getString("GetCommand.9"), packageId);				 //$NON-NLS-1$
			} else {
				message = MessageFormat.format(Messages.getString("GetCommand.3"), packageId, packageVersion);				 //$NON-NLS-1$
			}
			status = new Status(IStatus.ERROR, getClass().getName(), message);
		}

		List<RAMAsset> assetList = null;
		if (status.isOK()) {
			assetList = new ArrayList<RAMAsset>();
			for (AssetIdentification anAssetId : assetIdList) {
				try {
					// One failed fetch stops the loop and sets ERROR, so neither state change runs
					// on any asset, including those already fetched.
					assetList.add(ramSession.getAsset(anAssetId));
				}
				catch (Exception e) {
					String message;
					if (packageVersion == null || packageVersion.isEmpty()) {						
						message = MessageFormat.format(Messages.getString("GetCommand.9"), packageId);				 //$NON-NLS-1$
					} else {
						message = MessageFormat.format(Messages.getString("GetCommand.3"), packageId, packageVersion);						 //$NON-NLS-1$
					}
					status = new Status(IStatus.ERROR, getClass().getName(), message);
					break;
				}
			}
		}
		
		// check if package is valid to retire.
		if (status.isOK()) {
			// Assets already phased out or retired are skipped, and an all-skipped list still
			// yields OK. The archive pass runs on OK or INFO, so an ERROR here stops archiving.
			status = changeState(assetList, RAMAction.RETIRE, "com.ibm.ram.internal.retire.state.phasedOut", //$NON-NLS-1$
								"com.ibm.ram.internal.retire.state.retired"); //$NON-NLS-1$
		}

		// if we have found a retired asset (maybe just put it into the retired state)
		if (status.isOK() || status.matches(IStatus.INFO)) {
			// archive the asset
			status = changeState(assetList, RAMAction.ARCHIVE, "com.ibm.ram.internal.retire.state.retired"); //$NON-NLS-1$
		}

		// Reached on every path after the session was obtained. Only the early return above skips
		// it.
		releaseRAMSession();
		return status;
	}

	public IStatus validate() {
		CommandLine commandLine = new CommandLine(cmdArgs);
		commandLine.addOption(new Option("-config", true)); //$NON-NLS-1$
		commandLine.addOption(new Option("-q", true)); //$NON-NLS-1$
		
		IStatus status = super.validate(commandLine);
		if (!status.isOK()) {
			return status;
		}

		// check for required arguments
		if (packageId == null || packageId.isEmpty()) {
			// Retire needs a package id. -q and -config are read only when it is present.
			status = new Status(IStatus.ERROR, getClass().getName(), Messages.getString("CommandLine.6")); //$NON-NLS-1$
		}
		else {
			queryString = commandLine.getOption("-q").getValue();			 //$NON-NLS-1$
			createConfiguration(commandLine.getOption("-config").getValue()); //$NON-NLS-1$
			status = config.validate();
		}
		return status;
	}

	/**
	 * Sets the action on each asset whose current state identifier is not in ignoreStates, then
	 * puts them all at once. A null or empty list, or one where every asset is skipped, returns OK
	 * without a put.
	 */
	public IStatus changeState(List<RAMAsset> assetList, RAMAction action, String... ignoreStates) {
		// need to do a put
		IStatus status = null;
		if (assetList != null && !assetList.isEmpty()) {
			
			boolean assetsQueued = false;
			
			List<String> ignoreStateList = Arrays.asList(ignoreStates);
			for (RAMAsset anAsset : assetList) {
				// an asset in no lifecycle and no review process has no state
				String currentState = anAsset.getState() != null ? anAsset.getState().getIdentifier() : null;
				
				//don't queue assets for put if their in the ignoreStates list.
				if (ignoreStateList.contains(currentState)) {
					continue;
				}
				
				anAsset.setAction(action);
				ramSession.queueAssetForPut(anAsset);
				assetsQueued = true;
			}

			// only perform put if any assets were actually queued.
			if (assetsQueued) {
				try {
					status = ramSession.putAssets(new NullProgressMonitor());
				} 
				catch (Exception e) {
					// A put failure becomes a single ERROR naming packageId, with the exception
					// text on a new line when there is any.
					String message = MessageFormat.format(Messages.getString("RetireCommand.3"), packageId); //$NON-NLS-1$
					if (e.getLocalizedMessage() != null) {
						message += "\n" + e.getLocalizedMessage(); //$NON-NLS-1$
					}
					status = new Status(IStatus.ERROR, getClass().getName(), message);
				}
			}
		}
		
		if (status == null) {
			status = new Status(IStatus.OK, getClass().getName(), null);
		}
		return status;
	}
}
