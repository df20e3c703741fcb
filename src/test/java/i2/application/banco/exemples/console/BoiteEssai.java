package i2.application.banco.exemples.console;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.activation.DataHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Base des essais de copie : boîte POP3 de l'utilisateur jean (GreenMail) et répertoire d'essai qui porte une copie
 * de msgcopy-config.xml et les répertoires copies/echecs, copies/pieces-jointes et copies/messages.
 */
abstract class BoiteEssai
{
	static final Date DEBUT = new GregorianCalendar(2026, 0, 5, 10, 0, 0).getTime();
	
	GreenMail serveur;
	GreenMailUser jean;
	
	@TempDir
	File repertoire;
	
	@BeforeEach
	void ouvreBoite() throws Exception{
		serveur = new GreenMail(ServerSetupTest.POP3.dynamicPort());
		serveur.start();
		jean = serveur.setUser("jean@localhost", "jean", "secret");
		Files.copy(Paths.get("msgcopy-config.xml"), fichier("msgcopy-config.xml"));
		for(String rep : new String[]{"echecs", "pieces-jointes", "messages"})
			Files.createDirectories(fichier("copies/"+rep));
	}
	
	@AfterEach
	void fermeBoite(){
		serveur.stop();
	}
	
	Path fichier(String nom){
		return repertoire.toPath().resolve(nom);
	}
	
	/**
	 * Dépose un message envoyé à DEBUT plus le nombre de minutes donné ; cc et pj peuvent être nuls.
	 */
	void depose(String sujet, String de, String a, String cc, int minutes, byte[] pj) throws Exception{
		MimeMessage m = entetes(sujet, de, a, cc, minutes);
		if(pj == null){
			m.setText("Texte de "+sujet);
		}else{
			MimeBodyPart texte = new MimeBodyPart();
			texte.setText("Texte de "+sujet);
			MimeBodyPart piece = new MimeBodyPart();
			piece.setDataHandler(new DataHandler(new ByteArrayDataSource(pj, "application/octet-stream")));
			piece.setFileName("donnees.bin");
			MimeMultipart mp = new MimeMultipart(texte, piece);
			m.setContent(mp);
		}
		m.saveChanges();
		jean.deliver(m);
	}
	
	/**
	 * Dépose de paul à jean un message dont le corps est donné octet pour octet, avec son type.
	 */
	void deposeCorps(String sujet, int minutes, String corps, String type) throws Exception{
		MimeMessage m = entetes(sujet, "paul@exemple.fr", "jean@localhost", null, minutes);
		m.setDataHandler(new DataHandler(new ByteArrayDataSource(corps.getBytes(StandardCharsets.US_ASCII), type)));
		m.saveChanges();
		jean.deliver(m);
	}
	
	private MimeMessage entetes(String sujet, String de, String a, String cc, int minutes) throws Exception{
		MimeMessage m = new MimeMessage(Session.getInstance(System.getProperties()));
		m.setSubject(sujet);
		m.setFrom(new InternetAddress(de));
		m.setRecipients(Message.RecipientType.TO, a);
		if(cc != null) m.setRecipients(Message.RecipientType.CC, cc);
		m.setSentDate(new Date(DEBUT.getTime()+minutes*60000L));
		return m;
	}
	
	/**
	 * Remplace un texte de la configuration.
	 */
	void configure(String ancien, String nouveau) throws Exception{
		String texte = new String(Files.readAllBytes(fichier("msgcopy-config.xml")), StandardCharsets.UTF_8);
		Files.write(fichier("msgcopy-config.xml"), texte.replace(ancien, nouveau).getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Lance le programme dans le répertoire d'essai, le port POP3 du serveur en propriété système.
	 */
	Lanceur lance(Class<?> programme, String... arguments) throws Exception{
		String[] ligne = new String[arguments.length+2];
		ligne[0] = "-Dmail.pop3.port="+serveur.getPop3().getPort();
		ligne[1] = programme.getName();
		System.arraycopy(arguments, 0, ligne, 2, arguments.length);
		return Lanceur.lance(repertoire, null, null, ligne);
	}
}
