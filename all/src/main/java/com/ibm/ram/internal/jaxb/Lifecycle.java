/*
 * Binds a lifecycle: its identity and version (href, base, identifier, etag, lastModified), its
 * kind and scope, links to its community, community lifecycle and workflow, a selection rule,
 * permission settings, review board members and per-state configurations. An asset's own lifecycle
 * also carries its state histories and the comments they refer to. Collections are created lazily
 * by their getters, which return the live collection, and clone copies the whole tree through
 * JAXButil.copy. restrictOwnerFromBoard has no accessor here; Deprecated reads and clears it.
 */
package com.ibm.ram.internal.jaxb;

import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lifecycle")
@XmlRootElement(name = "lifecycle")
public class Lifecycle {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected String etag;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	/**
	 * LifecycleKind has a single constant, so a kind that is set is always asset.
	 */
	@XmlElement
	protected LifecycleKind kind;

	@XmlElement
	protected LifecycleScope scope;

	@XmlElement
	protected Link<Community> community;

	/**
	 * Only this link's reference is written, because Link's resolved value is transient; after
	 * reading, the lifecycle it names must be resolved again from its href.
	 */
	@XmlElement
	protected Link<Lifecycle> communityLifecycle;

	@XmlElement
	protected ResourceRef master;

	@XmlElement
	protected Link<Workflow> workflow;

	@XmlElement
	protected Rule selectionCondition;

	@XmlElement
	protected CommunityScoping communityScoping;

	@XmlElement
	protected BooleanProperty managersHandlePerms;

	@XmlElement
	protected BooleanProperty restrictCommentRequired;

	@XmlElement
	protected BooleanProperty restrictOwnerAsManagers;

	/**
	 * A boxed Boolean with no getter or setter in this class; null means the setting is not
	 * stored, JAXB then leaves the element out, and Deprecated reads and resets it.
	 */
	@XmlElement
	protected Boolean restrictOwnerFromBoard;

	/**
	 * A HashSet, so members equal under Authorization's equals are kept once and written in no
	 * fixed order.
	 */
	@XmlElement
	protected Set<Authorization> reviewBoardMembers;

	@XmlElement
	protected List<StateConfiguration> stateConfigurations;

	/**
	 * The state histories of an asset's own lifecycle (scope INSTANCE), the active one first. They
	 * are stored with the lifecycle; other lifecycles have none.
	 */
	@XmlElement
	protected List<StateHistory> stateHistories;

	/**
	 * The comments made in those state histories; a history and its votes refer to them by href.
	 */
	@XmlElement
	protected List<Comment> comments;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	public LifecycleKind getKind() {
		return kind;
	}

	public void setKind(LifecycleKind value) {
		this.kind = value;
	}

	public LifecycleScope getScope() {
		return scope;
	}

	public void setScope(LifecycleScope value) {
		this.scope = value;
	}

	public Link<Community> getCommunity() {
		return community;
	}

	public void setCommunity(Link<Community> value) {
		this.community = value;
	}

	public Link<Lifecycle> getCommunityLifecycle() {
		return communityLifecycle;
	}

	public void setCommunityLifecycle(Link<Lifecycle> value) {
		this.communityLifecycle = value;
	}

	public ResourceRef getMaster() {
		return master;
	}

	public void setMaster(ResourceRef value) {
		this.master = value;
	}

	public Link<Workflow> getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Link<Workflow> value) {
		this.workflow = value;
	}

	public Rule getSelectionCondition() {
		return selectionCondition;
	}

	public void setSelectionCondition(Rule value) {
		this.selectionCondition = value;
	}

	public CommunityScoping getCommunityScoping() {
		return communityScoping;
	}

	public void setCommunityScoping(CommunityScoping value) {
		this.communityScoping = value;
	}

	public BooleanProperty getManagersHandlePerms() {
		return managersHandlePerms;
	}

	public void setManagersHandlePerms(BooleanProperty value) {
		this.managersHandlePerms = value;
	}

	public BooleanProperty getRestrictCommentRequired() {
		return restrictCommentRequired;
	}

	public void setRestrictCommentRequired(BooleanProperty value) {
		this.restrictCommentRequired = value;
	}

	public BooleanProperty getRestrictOwnerAsManagers() {
		return restrictOwnerAsManagers;
	}

	public void setRestrictOwnerAsManagers(BooleanProperty value) {
		this.restrictOwnerAsManagers = value;
	}

	/**
	 * Created empty on first call and returned live; with no setter, callers change membership
	 * through this set.
	 */
	public Set<Authorization> getReviewBoardMembers() {
		if (reviewBoardMembers == null) {
			reviewBoardMembers = new HashSet<Authorization>();
		}
		return this.reviewBoardMembers;
	}

	/**
	 * Each list getter here creates an empty ArrayList on first call and returns the live list,
	 * and entries are written in the order they were added.
	 */
	public List<StateConfiguration> getStateConfigurations() {
		if (stateConfigurations == null) {
			stateConfigurations = new ArrayList<StateConfiguration>();
		}
		return this.stateConfigurations;
	}

	public List<StateHistory> getStateHistories() {
		if (stateHistories == null) {
			stateHistories = new ArrayList<StateHistory>();
		}
		return this.stateHistories;
	}

	public List<Comment> getComments() {
		if (comments == null) {
			comments = new ArrayList<Comment>();
		}
		return this.comments;
	}

	/**
	 * @return a deep copy of what the lifecycle holds in XML; links are copied without their values
	 */
	@Override
	public Lifecycle clone() {
		// Unlike Instruction.clone, no field is listed by hand, so every XML-bound field,
		// including any added later, is carried into the copy.
		return JAXButil.copy(this);
	}
}
