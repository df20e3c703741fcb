package i2.application.banco.exemples.console;

import i2.application.banco.configuration.ParametresException;
import i2.application.banco.configuration.ParametresXML;
import i2.application.banco.console.arguments.OptionsAnalyseur;
import i2.application.banco.console.arguments.OptionsAnalyseurException;

/**
 * 
 * Exemple d'utilisation de la classe ParametresXML, qui
 * met en œuvre la récupération des paramètres de
 * configuration d'une application stockés dans un fichier XML.
 * 
 */
public class LitConfiguration
{
	/**
	 * Prints the value of the parameter named by -p, read from the file named by -f, or exits with
	 * status -1.
	 */
	public static void main(String[] args){
		// instanciation de l'analyseur de ligne de commandes
		OptionsAnalyseur oa = new OptionsAnalyseur();
		
		// déclaration des options testées par l'application
		oa.ajouteOption("FICHIER", 'f', "fichier", true);
		oa.ajouteOption("PARAMETRE", 'p', "parametre", true);
		
		try{
			// analyse des arguments de la commande
			oa.analyse(args);
			
			// récupération éventuelle des valeurs pour les options 
			// qui doivent en posséder une
			String fichier = oa.getOption("FICHIER");
			String parametre = oa.getOption("PARAMETRE");
			
			// On instancie un objet de configuration basé sur un fichier XML
			ParametresXML px = new ParametresXML(fichier);
			
			// On récupère la valeur du paramètre
			String valeur = px.litParametre(parametre);
			
			// Affichage de la valeur
			System.out.println("fichier : "+fichier);
			System.out.println("parametre [: "+parametre+"] = "+valeur+"");
			// Returning here keeps the success path away from the shared System.exit(-1) below.
			return;
		}catch(OptionsAnalyseurException eoa){
			System.err.println(eoa.getMessageDetaille());
			usage();			
		}catch(ParametresException px){
			System.err.println("Impossible d'instancier le composant de configuration");
			System.err.println(px.getMessage());
		}
		// Reached only after one of the catch blocks, so both kinds of failure end with status -1.
		System.exit(-1);
	}
	
	/**
	 * Unlike LitArguments.usage, this does not exit; the final System.exit in main ends the
	 * process.
	 */
	private static void usage(){
		System.out.println("usage: java LitConfiguration [-h|--help] [-f|--fichier fichier] [-p|--parametre parametre]");
	}
}
