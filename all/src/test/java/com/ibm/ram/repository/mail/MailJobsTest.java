package com.ibm.ram.repository.mail;

import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Optional;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The timed jobs of the mail: the immediate sender and the mail job deliver what happens to an
 * asset subscribed Immediately to an SMTP server on this machine, and the mail job and the
 * subscription digest report their progress.
 */
public class MailJobsTest {

	private static GreenMail smtp;

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// the server signs in with an empty user and password where a mail server offers it; this one takes any
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication()); //$NON-NLS-1$
		smtp.start();
		// the mail server of the configuration, on the port of the JavaMail property; the timed jobs every few seconds
		System.setProperty("mail.smtp.port", String.valueOf(port)); //$NON-NLS-1$
		base = RepositoryServer.startServed("com.ibm.ram.mail.server.smtp", "localhost", "com.ibm.ram.mailman.time", "s3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"com.ibm.ram.quartz.immediate.notification.sender.time", "s3", "com.ibm.ram.quartz.subscription.time", "s3"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static final String REGISTER = "form1%3Ab0_name=admin&form1%3Ab0_email=admin%40localhost" //$NON-NLS-1$
			+ "&form1%3Ab0_emailFormat=HTML&form1%3Ab0_subscriptionFrequency=Weekly&form1%3Ab0_timeZone=Etc%2FUTC&form1%3Ab0_userLocale=English" //$NON-NLS-1$
			+ "&form1%3Ab0_mobileCarrier=-1&form1%3Ab0_userAutoSubscribe__hidden_sel=true&form1%3Ab0_notifyUserOfOwnChanges__hidden_sel=true&form1%3Ab0_modifyUser=x"; //$NON-NLS-1$

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
		smtp.stop();
		System.clearProperty("mail.smtp.port"); //$NON-NLS-1$
	}

	@Test
	public void anUpdateOfAnAssetSubscribedImmediatelyReachesTheSubscriber() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		admin.migrate();
		// the administrator's profile with an address; the administrator hears of his own changes
		admin.post("/secure/register.faces", form(admin.get("/secure/register.faces"), REGISTER)); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.createCommunity(admin, "Mail"); //$NON-NLS-1$
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String page;
		try {
			session.put(session.createAssetType("Tool"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Hammer"); //$NON-NLS-1$
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Mail")); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Tool")); //$NON-NLS-1$
			session.put(asset, new NullProgressMonitor());
			// the submitter's subscription, made Immediately on the asset's page
			page = "/assetDetail/index.faces?guid=" + asset.getIdentification().getGUID() + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$
			admin.post(page, form(admin.get(page), "form1%3Ab0_subscriptionName=Hammer&form1%3Ab0_subscriptionFrequency=Immediately&form1%3Ab0_doEditSubscription=x")); //$NON-NLS-1$
			asset = session.getAsset(new AssetIdentification(asset.getIdentification().getGUID(), "1.0")); //$NON-NLS-1$
			asset.setShortDescription("A heavier tool"); //$NON-NLS-1$
			session.put(asset, new NullProgressMonitor());
		} finally {
			session.release();
			admin.get("/logout.jsp"); //$NON-NLS-1$
		}
		// the immediate sender queues the letter, the mail job delivers it to the subscriber's address
		Optional<MimeMessage> letter = Optional.empty();
		for (long end = System.currentTimeMillis() + 120000; letter.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(500)) {
			letter = smtp.findReceivedMessages(user -> "admin@localhost".equals(user.getEmail()), message -> true).findFirst(); //$NON-NLS-1$
		}
		assertTrue("no letter", letter.isPresent()); //$NON-NLS-1$
		assertEquals("Subscription: Hammer (1.0) was updated", letter.get().getSubject()); //$NON-NLS-1$
		// deleting the subscribed asset sends the subscriber its name, type, community and frequency
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		admin.post(page, form(admin.get(page), "form1%3Ab0_doDeleteAction=x")); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$
		letter = Optional.empty();
		for (long end = System.currentTimeMillis() + 60000; letter.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(500)) {
			letter = smtp.findReceivedMessages(user -> "admin@localhost".equals(user.getEmail()), message -> html(message).contains("The subscribed asset was deleted.")).findFirst(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assertTrue("no letter", letter.isPresent()); //$NON-NLS-1$
		assertTrue(html(letter.get()), html(letter.get()).contains("Name: Hammer<br/>Type: Tool<br/>Community: Mail<br/>Frequency: Weekly")); //$NON-NLS-1$
	}

	/** @return the HTML part of a letter of the post office */
	private static String html(MimeMessage letter) {
		try {
			return (String) ((Multipart) letter.getContent()).getBodyPart(0).getContent();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void theMailJobAndTheSubscriptionDigestReportTheirProgress() throws Exception {
		// a letter queued as the pages queue them, to an address of no user
		RepositorySessionHandler session = RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID);
		session.setCurrentUser(SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
		session.startForThread();
		try {
			Letter.Recipients recipients = new Letter.Recipients();
			recipients.getCustomAddresses().add("team@localhost"); //$NON-NLS-1$
			PostOffice.send(new Letter(recipients, "Status", "The mail job counts this letter.", null)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.endForThread();
		}
		assertEquals("1", status(RepositoryStatus.MAILMAN_KEY, "1")); //$NON-NLS-1$ //$NON-NLS-2$
		// the digest ends by counting every subscription it went through
		String subscriptions;
		try (Connection connection = RepositoryServer.database()) {
			ResultSet count = connection.createStatement().executeQuery("SELECT COUNT(*) FROM RAMSCHEMA.SUBSCRIPTION"); //$NON-NLS-1$
			count.next();
			subscriptions = count.getString(1);
		}
		assertEquals(subscriptions, status(RepositoryStatus.PROCESS_SUBSCRIPTION_KEY, subscriptions));
	}

	@Test
	public void aLetterToAUserWithACopyToAnAddressReachesEachOnce() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		admin.migrate();
		admin.post("/secure/register.faces", form(admin.get("/secure/register.faces"), REGISTER)); //$NON-NLS-1$ //$NON-NLS-2$
		admin.get("/logout.jsp"); //$NON-NLS-1$
		RepositorySessionHandler session = RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID);
		session.setCurrentUser(SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
		session.startForThread();
		try {
			Letter.Recipients to = new Letter.Recipients();
			to.getUids().add("admin"); //$NON-NLS-1$
			Letter letter = new Letter(to, "Copies", "Once to each address.", null); //$NON-NLS-1$ //$NON-NLS-2$
			Letter.Recipients cc = new Letter.Recipients();
			cc.getCustomAddresses().add("copy@localhost"); //$NON-NLS-1$
			letter.setCcRecipients(cc);
			PostOffice.send(letter);
		} finally {
			session.endForThread();
		}
		for (long end = System.currentTimeMillis() + 60000; smtp.findReceivedMessages(user -> "copy@localhost".equals(user.getEmail()), message -> true).findFirst().isEmpty() //$NON-NLS-1$
				&& System.currentTimeMillis() < end; Thread.sleep(500)) {
		}
		assertEquals(1, smtp.findReceivedMessages(user -> "admin@localhost".equals(user.getEmail()), message -> html(message).contains("Once to each address.")).count()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void theStatusPageListsTheTimedJobsThatRan() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			admin.migrate();
			// this server, as the page selects it, once the mail job has run
			WebClient.Page page = null;
			for (long end = System.currentTimeMillis() + 60000; (page == null || !page.body.contains("<td>Mail</td>")) && System.currentTimeMillis() < end; Thread.sleep(500)) { //$NON-NLS-1$
				page = admin.postForm(admin.get("/admin/repository/status.faces"), "form1%3Ab0_servers=...localServer...&form1%3Ab0_show=x"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			assertTrue(page.body, page.body.matches("(?s).*<td>Mail</td>\\s*<td>(No status|\\d+ mails sent)</td>.*")); //$NON-NLS-1$
		} finally {
			admin.get("/logout.jsp"); //$NON-NLS-1$
		}
	}

	/**
	 * @return the status of the timed job once it is the given one, or the last one within two
	 *         minutes: the jobs run each minute, so what is queued just after a run waits for the next
	 */
	private static String status(String job, String expected) throws InterruptedException {
		String status = null;
		for (long end = System.currentTimeMillis() + 120000; !expected.equals(status) && System.currentTimeMillis() < end; Thread.sleep(100)) {
			JobStatus registered = RepositoryStatus.getInstance().getJob(job);
			status = registered == null ? null : registered.getCurrentStatus();
		}
		return status;
	}
}
