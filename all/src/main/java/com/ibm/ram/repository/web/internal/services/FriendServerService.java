/*
 * Serves read-only lookups of OAuth friend servers as internal GET handlers and wraps each friend
 * record in a JazzFriendServer. Each handler reads its inputs from the parameter map and never
 * reads the user argument. Both list handlers walk the friends from OAuthProvider, keep only
 * Jazz-server entries, close the iterator in a finally block, and sort the results by name with a
 * locale-aware collator. Calls share no state apart from the static logger.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.JazzConfig;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.internal.xml.binding.JazzFriendServer;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.security.IUser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

@InternalService
public class FriendServerService {
    private static Logger logger = Logger.getLogger(FriendServerService.class);    

    @InternalServiceGet
    public  JazzFriendServer getFriendServer(IUser user,Map parameters){
        String url=(String)parameters.get("url");
        try {
            // If no friend matches the URL, the exception is logged and the caller gets null
            // instead of an error.
            return  new JazzFriendServer(OAuthProvider.getInstance().getFriendByURL(url));
        } catch (IRepositoryAccess.OAuthNotFoundException e) {
            logger.error(e.getMessage(),e);
            return null;
        }        
    }
    
    
    @InternalServiceGet
    public List<JazzFriendServer> getJazzFriendServers(IUser user,Map parameters){
        List<JazzFriendServer> friendServers = new ArrayList<JazzFriendServer>();
        
        JazzConfig config=null;
        
        /*
         *  Get the forum and its JazzConfig, if a forum id was given.
         */
        String forumIdStr=(String)parameters.get("forumId");        
        if(forumIdStr!=null){
            // A forumId that is not a number makes parseInt throw NumberFormatException. A
            // negative id such as -1 skips the forum lookup, so only the serverType filter
            // applies.
            int forumId = Integer.parseInt(forumIdStr);
            if(forumId > -1){
                try {
                    ForumImpl forum=(ForumImpl) ProblemServiceFactory.soleInstance.createProblemService().fetchForumById(forumId);
                    config=forum.getJazzConfig();
                } catch (ProblemException e) {
                    logger.error("Error getting forum with id "+ forumId,e);
                }
            }            
        }
        
        String serverTypeParam =(String)parameters.get("serverType");
        List<String> serverTypes=null;
        if(serverTypeParam!=null){
            String delimiter= ",";
            serverTypes = new ArrayList<String>();
            // StringTokenizer drops empty tokens, so "a,,b" gives ["a","b"]. It does not trim
            // spaces, so "a, b" gives ["a"," b"].
            StringTokenizer st = new StringTokenizer(serverTypeParam,delimiter);
            while(st.hasMoreTokens()){
                serverTypes.add (st.nextToken());
            }
        }
        ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friendsItr = OAuthProvider.getInstance().getFriends(true);
        try{
            for(IRepositoryAccess.OAuthFriendServerInfo friendInfo : friendsItr){
                if (friendInfo.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
                    
                    // When the forum has a connection URL, only the friend whose URL equals it
                    // exactly is kept. The serverType filter is then ignored.
                    if(config!=null && config.getConnection().getUrl()!=null){
                        if(friendInfo.getFriendURL().equals(config.getConnection().getUrl())){
                            friendServers.add(new JazzFriendServer(friendInfo));
                        }
                    }else if(serverTypeParam!=null && !serverTypes.contains(friendInfo.getJazzServerType().name())){
                        continue;
                    }
                    
                    else{
                        friendServers.add(new JazzFriendServer(friendInfo)); 
                    }                                                    
                }
            }
        } finally {
            // The iterator is closed even when wrapping a friend throws, so it is always released.
            friendsItr.close();
        }
        
        //sort the servers by name
        Collections.sort(friendServers, new Comparator<JazzFriendServer>(){
            // The collator follows the session locale. PRIMARY strength makes case and accent
            // differences not affect the order.
            Collator c = Collator.getInstance(RepositorySessionHandler.getRepositorySessionHandler().getLocale());
            {
                c.setStrength(Collator.PRIMARY);
            }

            public int compare(JazzFriendServer o1, JazzFriendServer o2) {
                return c.compare(o1.getName(), o2.getName());
            }
        });
        
        return friendServers;
    }
    
    @InternalServiceGet
    public List<JazzFriendServer> getFriendServers(IUser user,Map parameters){
        List<JazzFriendServer> friendServers = new ArrayList<JazzFriendServer>();
       
        // Unlike getJazzFriendServers, this handler applies no forum or serverType filter, only
        // the Jazz-server type check.
        ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friendsItr = OAuthProvider.getInstance().getFriends(true);
        try{
            for(IRepositoryAccess.OAuthFriendServerInfo friendInfo : friendsItr){
                if (friendInfo.getServerType() == IRepositoryAccess.OAuthFriendServerInfo.FriendServerType.jazzServer) {
                    friendServers.add(new JazzFriendServer(friendInfo));                    
                }
            }
        } finally {
            friendsItr.close();
        }
        
        //sort the servers by name
        Collections.sort(friendServers, new Comparator<JazzFriendServer>(){            
            Collator c = Collator.getInstance(RepositorySessionHandler.getRepositorySessionHandler().getLocale());            
            {
                c.setStrength(Collator.PRIMARY);
                
            }
            public int compare(JazzFriendServer o1, JazzFriendServer o2) {
                return c.compare(o1.getName(), o2.getName());
            }
        });
        
        return friendServers;
    }
}
