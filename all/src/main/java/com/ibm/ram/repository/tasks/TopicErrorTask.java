/*
 * A task that reports a problem with a topic version and points its one URL action at the
 * discussion topic page. The URL is built from guid, version and topic id values parsed out of the
 * task key, which is the stored action link.
 */
package com.ibm.ram.repository.tasks;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ToDo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A task for reporting problems with a topic version
 */
public class TopicErrorTask extends TODOObject {
    private String url;
    /**
     * The whole key must match, with guid, v and tid in that order and tid made only of digits;
     * for example "x?guid=a&v=1.0&tid=7" gives "a", "1.0" and "7".
     */
    private final Pattern PARAMS = Pattern.compile(".*guid\\=(.+)&v\\=(.+)&tid\\=(\\d+)"); 

    TopicErrorTask(ToDo todo) {
        super(todo);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.tasks.TODOObject#getTitle()
     */
    @Override
    public String getTitle() {
        return CoreMessages.getString("task.title.forum.mapping.error");  //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.tasks.TODOObject#getActionLinkLabel()
     */
    @Override
    public String getActionLinkLabel() {
        return CoreMessages.getString("task.complete.link.topic.error"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.tasks.TODOObject#getActionLinkURL()
     */
    @Override
    public String getActionLinkURL() {
        // The built URL is cached, but when the key does not match, url stays null, so null is
        // returned and parsing is retried on each call.
        if(url == null) {
            Matcher params = PARAMS.matcher(getTaskKey());
            StringBuilder problemLink = new StringBuilder();
            problemLink.append(IRepositoryAccess.FACTORY.getInstance().getServer());
            problemLink.append("assetDetail/discussionTopic.faces");//$NON-NLS-1$
            if (params.matches()) {
                String guid = params.group(1);
                String version = params.group(2);
                String tid = params.group(3);
                Utilities.appendQueryParm("guid", guid, true, problemLink);//$NON-NLS-1$
                Utilities.appendQueryParm("v", version, false, problemLink);//$NON-NLS-1$
                Utilities.appendQueryParm("tid", tid, false, problemLink);//$NON-NLS-1$   
                url = problemLink.toString();
            }
        }
        return url;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ram.repository.tasks.TODOObject#getActionType()
     */
    @Override
    public String getActionType() {
        return TODOAction.ACTION_TYPE_URL;
    }
}
