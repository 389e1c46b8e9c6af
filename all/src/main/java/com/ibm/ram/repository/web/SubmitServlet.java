/*
 * Answers JSON requests for the asset submission stored in the caller's HTTP session, picking the
 * payload by the suffix of the request URL. Schema lists, asset types for a group, and
 * relationship or artifact constraint messages are read from parts of that one session handler and
 * serialized with Gson.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SubmitServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger(SubmitServlet.class);

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {

    response.setContentType("text/html;charset=UTF-8;");
    response.setHeader("Cache-Control", "no-cache");
    response.setCharacterEncoding("UTF-8");

    // The handler lives in the session; if it is absent, or has no submit id yet, nothing is
    // written and the response body stays empty.
    SubmitAssetHandler submitAssetHandler = (SubmitAssetHandler) request.getSession().getAttribute("submitAssetHandler");
    if (submitAssetHandler != null) {
      String result = null;
      if(submitAssetHandler.getSubmitId() == null){
        return;
      }
      
      // getRequestURL excludes the query string, so the suffix tests below see only the path.
      String url = request.getRequestURL().toString();
      if (url.endsWith("/schemas")) {
        String uri = request.getParameter("uri");
        List<WebCategorySchema> schemas;
        // An empty or missing uri returns every schema wrapper; otherwise only those for that uri.
        if(!UtilitiesCommon.isEmptyString(uri)){
          schemas = submitAssetHandler.getSubmitAssetClassify().getSchemaWrappers(uri);
        }else{
          schemas = submitAssetHandler.getSubmitAssetClassify().getSchemaWrappers();
        }
        result = JsonUtil.getGson().toJson(schemas);
      } else if (url.endsWith("/assetTypes")) {
        String groupId = request.getParameter("gid");
        ResourceGroup community = null;
        try{
          
          // A missing gid makes parseInt throw NumberFormatException, so it is reported as an
          // invalid group, like non-numeric text.
          int id = Integer.parseInt(groupId);
        
          // -1 stands for no specific group
          if(id != -1){
            // Only the first resource group of the lookup result is used.
            community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(id).getResourceGroups().get(0);
          }
        }catch(NumberFormatException e){
          throw new RAMmessageException("Invalid group");
        }catch(IRepositoryAccess.ResourceGroupNotFoundException e){
          throw new RAMmessageException("Invalid group - not exist");
        }
        // For gid -1 the group is set to null before the asset types are serialized.
        submitAssetHandler.getSubmitAssetInfo().setGroup(community);
        result = JsonUtil.getGson().toJson(submitAssetHandler.getSubmitAssetInfo().getAssetTypes());
      } else if (url.endsWith("/related/messages")) {
        List errors = submitAssetHandler.getSubmitAssetRelationship().getRelationshipConstraintsErrors();
        result = JsonUtil.getGson().toJson(errors);
      } else if (url.endsWith("/content/messages")) {
        List errors = submitAssetHandler.getSubmitAssetFile().getArtifactConstraintsErrors();
        result = JsonUtil.getGson().toJson(errors);
      }
      if(logger.isDebugEnabled()){
        logger.debug(result);
      }
      PrintWriter out = response.getWriter();
      // An unmatched suffix leaves result null, so the writer is closed with an empty body.
      if (result != null) {
        out.write(result);
      }
      out.close();
    }

  }
}
