package i2.application.banco.configuration;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Paramètres de configuration stockés dans un fichier XML ; chaque
 * paramètre est désigné par une expression XPath, par exemple
 * /proprietes/copie[@id='sgbd']/db-url.
 */
public class ParametresXML implements Parametres
{
	// document XML chargé
	private Document document;
	
	/**
	 * Charge le fichier de configuration.
	 * @param fichier - chemin du fichier XML
	 * @exception ParametresException fichier absent ou mal formé
	 */
	public ParametresXML(String fichier) throws ParametresException{
		try{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fichier));
		}catch(Exception e){
			throw new ParametresException("Impossible de charger le fichier "+fichier+" : "+e.getMessage());
		}
	}
	
	/**
	 * Donne le texte du premier noeud désigné par l'expression XPath, null si aucun noeud ne correspond.
	 * @exception ParametresException expression XPath invalide
	 */
	public String litParametre(String parametre) throws ParametresException{
		try{
			Node noeud = (Node)XPathFactory.newInstance().newXPath().evaluate(parametre, document, XPathConstants.NODE);
			return noeud == null ? null : noeud.getTextContent();
		}catch(XPathExpressionException e){
			throw new ParametresException("Expression invalide "+parametre+" : "+e.getMessage());
		}
	}
}
