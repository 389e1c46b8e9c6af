package com.ibm.ram.repository.web.oauth.provider;

import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.security.SecurityManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import com.google.gson.JsonParseException;

/**
 * Gives another server a consumer key of this server (the "oauth/request_consumer_key" URL the
 * root services name). The other server posts a {@link ConsumerKeyRequest} as JSON and gets a
 * {@link ConsumerKeyResponse} back. The consumer stays pending until an administrator approves
 * it.
 */
public class RequestConsumerKeyServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(RequestConsumerKeyServlet.class);

	/**
	 * What the other server asks for: its name, the secret it will sign with and its type, and
	 * whether it asks to be trusted.
	 */
	public static class ConsumerKeyRequest {

		private String name;

		private String secret;

		private String secretType;

		private boolean trusted;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSecret() {
			return secret;
		}

		public void setSecret(String secret) {
			this.secret = secret;
		}

		public String getSecretType() {
			return secretType;
		}

		public void setSecretType(String secretType) {
			this.secretType = secretType;
		}

		public boolean isTrusted() {
			return trusted;
		}

		public void setTrusted(boolean trusted) {
			this.trusted = trusted;
		}
	}

	/**
	 * The consumer key given.
	 */
	public static class ConsumerKeyResponse {

		private String key;

		public ConsumerKeyResponse() {
		}

		public ConsumerKeyResponse(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String charset = request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding(); //$NON-NLS-1$
		ConsumerKeyRequest keyRequest;
		try {
			keyRequest = JsonUtil.getGson().fromJson(new InputStreamReader(request.getInputStream(), charset), ConsumerKeyRequest.class);
		} catch (JsonParseException e) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getLocalizedMessage());
			return;
		}
		if (keyRequest == null || keyRequest.getName() == null || keyRequest.getSecret() == null || keyRequest.getName().length() == 0 || keyRequest.getSecret().length() == 0) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "name and secret are required"); //$NON-NLS-1$
			return;
		}
		IRepositoryAccess.OAuthConsumerInfo consumer;
		try {
			consumer = OAuthProvider.getInstance().storeConsumer(SecurityManager.getManager().getUser("ram.repositoryprocess"), //$NON-NLS-1$
					OAuthProvider.getInstance().generateConsumerInfo(keyRequest.getName(), null, keyRequest.getSecret(), true));
		} catch (IRepositoryAccess.EntryAlreadyExistsException e) {
			logger.info("Consumer key requested twice by " + keyRequest.getName(), e); //$NON-NLS-1$
			response.sendError(HttpServletResponse.SC_CONFLICT, e.getLocalizedMessage());
			return;
		}
		response.setContentType("application/json"); //$NON-NLS-1$
		response.setCharacterEncoding("UTF-8"); //$NON-NLS-1$
		Writer writer = response.getWriter();
		writer.write(JsonUtil.getGson().toJson(new ConsumerKeyResponse(consumer.getConsumerKey())));
		writer.close();
	}
}
