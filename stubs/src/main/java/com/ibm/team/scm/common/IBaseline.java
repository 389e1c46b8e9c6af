/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A baseline: a state of a component.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.Item;

public interface IBaseline extends IItem {

	IItemType ITEM_TYPE = Item.TYPE;

	IComponentHandle getComponent();
}
