package i2.application.banco.exemples.console;

import i2.application.banco.configuration.Parametres;
import i2.application.banco.configuration.ParametresException;
import i2.application.banco.configuration.ParametresXML;
import i2.application.banco.console.arguments.OptionsAnalyseur;
import i2.application.banco.console.arguments.OptionsAnalyseurException;
import i2.application.banco.logs.BasicLogManager;
import i2.application.banco.messagerie.CopieMessagesDB;
import i2.application.banco.messagerie.filtre.FiltreMessagesCC;
import i2.application.banco.messagerie.filtre.FiltreMessagesFROM;
import i2.application.banco.messagerie.filtre.FiltreMessagesSujet;
import i2.application.banco.messagerie.filtre.FiltreMessagesTO;

/**
 *  Utilisation de la classe CopieMessagesDB. Cette classe copie les
 *  messages stockés dans une boîte aux lettres électronique accessible
 *  via le protocole POP3 vers une base de données.
 */
public class TransfertPopDB
{
	private static void affiche(String message){
		System.out.println(message);
	}
	
	/**
	 * Only "faux", in any case, gives false; "non", "false", "" or "faux " with a trailing space
	 * all give true. A null argument throws NullPointerException, which the surrounding catch
	 * turns into exit status -1.
	 */
	private static boolean frToBoleen(String message){
		return !(message.equalsIgnoreCase("faux"));
	}
	
	/**
	 * Every failure, in argument analysis, configuration loading or the copy itself, ends with
	 * status -1.
	 */
	public static void main(String[] args){
		String fichier = "msgcopy-config.xml";
		Parametres config = null;
		
		// Analyse de la ligne de commande. Toutes les options
		// sont facultatives, les paramètres de configuration
		// de l'application seront lus par défaut dans le fichier
		// msgcopy-config.xml
		try{
			OptionsAnalyseur oa = new OptionsAnalyseur();
			oa.ajouteCommutateur("HELP",'h',"help");
			oa.ajouteOption("CONF",'c',"conf");
			
			oa.analyse(args);
			
			// usage() exits, so --help ends the run before any configuration file is read.
			if(oa.estRenseignee("HELP")) usage();
			// Without -c, the default file name is resolved against the current directory.
			if(oa.getOption("CONF") == null){
				config = new ParametresXML(fichier);			
			}else{
				config = new ParametresXML(oa.getOption("CONF"));
			}
		}catch(ParametresException e){
			affiche("Erreur de chargement|lecture du fichier de configuration {"+e.getMessage()+"}");
			System.exit(-1);			
		}catch(OptionsAnalyseurException e){
			affiche("Erreur lors de l'analyse des arguments {"+e.getMessage()+"}");
			System.exit(-1);			
		}catch(Exception e){
			affiche("Erreur d'exécution {"+e.getMessage()+"}");
			System.exit(-1);	
		}
		
		// config is set here: every path of the first try that would leave it null exits.
		try{
			// Création d'une instance de CopieMessagesDB en précisant
			// les informations de connexion à la boîte aux lettres
			// électronique. Ces informations seront donc stockées dans
			// l'instance et utilisées ultérieurement.
			CopieMessagesDB copie = new CopieMessagesDB(
				config.litParametre("/proprietes/bal/serveur"),
				config.litParametre("/proprietes/bal/utilisateur"),
				config.litParametre("/proprietes/bal/passe"));
			
			// Activation des traces si besoin
			if(frToBoleen(config.litParametre("/proprietes/traces/actif").trim())){
				// Only traces/actif is trimmed before frToBoleen; the other flags are passed as
				// read, so "faux " there counts as true.
				copie.setModeTrace(true);
				
				// Il est possible de préciser le niveau de message
				// à stocker dans la trace (10 : debug, 20 : info, 30 : erreur).
				int logLevel = BasicLogManager.ERREUR;
				// Unknown or missing levels keep ERREUR. The constant sits on the left, so a null
				// niveau simply matches nothing; "debug" matches but " DEBUG" with a leading space
				// does not.
				String niveau = config.litParametre("/proprietes/traces/niveau");
				
				if("DEBUG".equalsIgnoreCase(niveau)) logLevel = BasicLogManager.DEBUG;
				if("INFO".equalsIgnoreCase(niveau)) logLevel = BasicLogManager.INFO;
				if("ERREUR".equalsIgnoreCase(niveau)) logLevel = BasicLogManager.ERREUR;
				copie.setNiveauTraces(logLevel);
				
				// Il est possible d'indiquer un nom de fichier comme sortie
				// des traces. Si aucun nom de fichier n'est précisé, la sortie
				// standard est utilisée.
				String nomTrace = config.litParametre("/proprietes/traces/fichier").trim();
				// A name made only of spaces, e.g. "   ", also selects standard output.
				if(nomTrace.length() == 0){
					copie.setSortieTraces(System.out);					
				}else{
					copie.setSortieTraces(nomTrace);
				}			
			}else{
				// Précise que la trace ne doit pas être activée.				
				copie.setModeTrace(false);
			}
			
			// Il est nécessaire de disposer de paramètres de connexion
			// à la base de données. Ces paramètres sont nécessaires pour
			// permettre à la classe CopieMessagesDB d'accéder à la base
			// de données et ainsi transférer le contenu des BAL
			copie.setDbNom(config.litParametre("/proprietes/copie[@id='sgbd']/db-nom"));
			copie.setDbPasse(config.litParametre("/proprietes/copie[@id='sgbd']/db-passe"));
			copie.setDbPilote(config.litParametre("/proprietes/copie[@id='sgbd']/db-pilote"));
			copie.setDbUrl(config.litParametre("/proprietes/copie[@id='sgbd']/db-url"));
			copie.setPjValide(frToBoleen(config.litParametre("/proprietes/copie[@id='sgbd']/pieces-jointes/enregistrer")));
			copie.setDirPJ(config.litParametre("/proprietes/copie[@id='sgbd']/pieces-jointes/repertoire"));
			copie.setDirEchecs(config.litParametre("/proprietes/copie[@id='sgbd']/echecs"));
			
			// Le classe CopieMessagesDB a besoin de certaines informations
			// pour être initialisée. Il est donc nécessaire d'exécuter la
			// méthode d'initialisation
			copie.initialisation();
			
			// Ajout éventuel de filtres. Les messages peuvent être sélectionnés
			// en fonction du sujet, de l'expéditeur ou du destinataire.
			// Il y a donc quatre filtres possibles: sujet, expéditeur, 
			// destinataire principal et destinataire en copie.
			if(frToBoleen(config.litParametre("/proprietes/filtres/actif"))){
				String valeur;
				boolean inclusion;
				
				// Filtre sur le sujet
				valeur = config.litParametre("/proprietes/filtres/sujets/termes").trim();
				// The inclusion flag is read even when termes is blank and no filter is added.
				inclusion = frToBoleen(config.litParametre("/proprietes/filtres/sujets/inclusion"));
				// The four filters are independent; any subset may be active, depending on which
				// termes values are non-blank.
				if(valeur.length() != 0) copie.ajouterFiltre(new FiltreMessagesSujet(valeur, inclusion));
				
				// Filtre sur l'expéditeur
				valeur = config.litParametre("/proprietes/filtres/expediteurs/termes").trim();
				inclusion = frToBoleen(config.litParametre("/proprietes/filtres/expediteurs/inclusion"));
				if(valeur.length() != 0) copie.ajouterFiltre(new FiltreMessagesFROM(valeur, inclusion));

				// Filtre sur le destinataire principal (TO)
				valeur = config.litParametre("/proprietes/filtres/destinataires-TO/termes").trim();
				inclusion = frToBoleen(config.litParametre("/proprietes/filtres/destinataires-TO/inclusion"));
				if(valeur.length() != 0) copie.ajouterFiltre(new FiltreMessagesTO(valeur, inclusion));
				
				// Filtre sur le destinataire en copie (CC)
				valeur = config.litParametre("/proprietes/filtres/destinataires-CC/termes").trim();
				inclusion = frToBoleen(config.litParametre("/proprietes/filtres/destinataires-CC/inclusion"));
				if(valeur.length() != 0) copie.ajouterFiltre(new FiltreMessagesCC(valeur, inclusion));
			}
			
			// La méthode suivante doit être exécutée afin de récupèrer
			// la liste des derniers messages présents dans la BAL
			// d'origine et qui n'ont pas encore été copiés.
			copie.litDerniersMessages();
			
			// Les messages non encore copiés peuvent donc être copiés.
			copie.copieListeMessages();
			
			// Fermeture de la connexion ouverte vers la base de données
			copie.fermeture();								
		}catch(Exception e){
			affiche("Erreur d'exécution {"+e.getMessage()+"}");
			System.exit(-1);	
		}
	}
	
	/**
	 * Exits with status -1 even when reached through --help.
	 */
	private static void usage(){
		System.out.println("Usage : TransfertPopXml [-h|--help] [-c|--conf fichier]\n"+
        "[-h|--help] cette aide.\n" +
        "[-c|--conf fichier]  Fichier de configuration, par défaut le "+ 
		" fichier 'msgcopy-config.xml' du répertoire courant.est utilisé");   
		System.exit(-1);
	}
}
