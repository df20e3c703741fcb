/*
 * Runs an interactive console tester for a RequeteurSQL. main reads the connection options and
 * requires either a JNDI source or a driver. It builds the requeteur with the matching constructor
 * and hands it to evalueCommande. That loop reads standard input line by line: lines starting with
 * '!' are internal commands that act on the shared broker field, and other lines run as SQL. The
 * DataSet of the last successful SELECT is kept across iterations so export commands can reuse it.
 */
package i2.application.banco.exemples.console;

import i2.application.banco.console.arguments.OptionsAnalyseur;
import i2.application.banco.console.arguments.OptionsAnalyseurException;
import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 * Permet de tester la classe RequeteurSQL.
 * 
 */
public class SQLTesteur
{
	// Instance permettant d'accéder aux bases de données.
	private RequeteurSQL broker;
	
	/**
	 * Constructeur d'un testeur de l'instance de RequeteurSQL
	 * fournie en paramètre. 
	 * 
	 * @param broker - Instance de RequeteurSQL permettant l'accès à la base de données.
	 */
	public SQLTesteur(RequeteurSQL broker){
		// The stored requeteur is the one every command in evalueCommande acts on, so trace,
		// autoclose and autocommit settings persist for the whole session.
		this.broker = broker;
	}
	
	/**
	 * Exceptions from building the RequeteurSQL or from evalueCommande are not caught here and
	 * leave main.
	 */
	public static void main(String[] args) throws Exception{
		String jndi = null;
		String url = null;
		String nom = null;
		String passe = null;
		String pilote = null;
		
		// instanciation de l'analyseur de ligne de commandes
		OptionsAnalyseur oa = new OptionsAnalyseur();
		
		// déclaration des options testées par l'application
		try{
			// All five options are declared without the mandatory flag; the need for a data source
			// is checked afterwards by testing jndi and pilote for null.
			oa.ajouteOption("JNDI", 's', "source");
			oa.ajouteOption("NOM",'n', "nom");
			oa.ajouteOption("PASSE",'p',"passe");
			oa.ajouteOption("PILOTE", 'd', "driver");
			oa.ajouteOption("URL", 'u', "url");
			
			oa.analyse(args);
		
			jndi = oa.getOption("JNDI");
			nom = oa.getOption("NOM");
			passe = oa.getOption("PASSE");
			pilote = oa.getOption("PILOTE");
			url = oa.getOption("URL");
		}catch(OptionsAnalyseurException e){
			System.err.println(e.getMessageDetaille());
			usage();
			System.exit(-1);
		}
		
		// Test si l'une des méthodes d'accès à la base de données
		// a été correctement transmise.
		if(jndi == null && pilote == null){
			System.err.println("source de donnees manquante");
			usage();
			System.exit(-1);
		}
		
		System.out.println("----------------------------------------");
		System.out.println("Test du composant RequeteurSQL");
		System.out.println("- Commandes internes : faire preceder de '!'");
		System.out.println("    -> exemple : !stop pour sortir");
		
		// JNDI takes precedence: when both -s and -d are given, pilote and url are ignored.
		if(jndi != null){
			System.out.println("- Source de donnees JNDI : "+jndi);
			System.out.println("----------------------------------------");
			// nom and passe are passed as they are, so they are null when -n or -p is omitted.
			RequeteurSQL requeteur = new RequeteurSQL(jndi, nom, passe);
			SQLTesteur testeur = new SQLTesteur(requeteur);
			testeur.evalueCommande();
		}else{
			System.out.println("- Acces par pilote/URL : "+pilote+"/"+url);
			System.out.println("----------------------------------------");
			RequeteurSQL requeteur = new RequeteurSQL(pilote, url, nom, passe);
			SQLTesteur testeur = new SQLTesteur(requeteur);
			testeur.evalueCommande();		
		}		
	}
	
	/**
	 * Prints only; every caller in main calls System.exit itself afterwards.
	 */
	public static void usage(){
		System.out.println("Usage :");
		System.out.println("    java SQLTesteur -d <pilote> -u <url> [-n <nom>] [-p <passe>]");
		System.out.println("   ou :");
		System.out.println("    java SQLTesteur -s <source de données> [-n <nom>] [-p<passe>]");
	}
	
	/**
	 * Reads one line per command; the loop ends on !stop or !exit, or at the end of the input.
	 */
	public void evalueCommande() throws IOException, RequeteurSQLException, DataSetException{
		BufferedReader keyboard = new BufferedReader(new InputStreamReader(System.in));
		String commande = null;
		
		// Holds the result of the most recent successful SELECT; it stays null until one succeeds
		// and keeps its value when a later statement fails or is not a SELECT.
		DataSet jeu = null;
		
		System.out.println("Entrer une commande (\"!stop\" pour sortir, \"!?\" pour la liste des commandes):");
		
		while(true){
			System.out.print("\nSQL>");
			commande = keyboard.readLine();
			// fin de l'entrée : comme !stop
			if(commande == null) return;
			// suppression des espaces en début et fin de chaîne
			commande = commande.trim();
			
			if(commande.startsWith("!")){
				// Only the '!' is removed, so "! stop" becomes " stop" and matches no command.
				commande = commande.substring(1,commande.length());
				
				if(commande.equals("stop")||(commande.equals("exit")))
					return;
				// The blocks are independent ifs rather than else-if; a name matches at most one
				// of them, and an unknown name prints nothing before the next prompt.
				if(commande.equals("?") || commande.equals("help")){
					System.out.println("SQL> !trace-on       : activer les traces");
					System.out.println("SQL> !trace-off      : désactiver les traces");
					System.out.println("SQL> !autoclose-on   : déconnexion automatique");
					System.out.println("SQL> !autoclose-off  : déconnexion manuelle");
					System.out.println("SQL> !autocommit-on  : validation automatique");
					System.out.println("SQL> !autocommit-off : validation manuelle");
					System.out.println("SQL> !check          : test de connexion");
				}
				if(commande.equals("trace-on")){
					broker.modeTrace(true);
					System.out.println("SQL> =>traces activees");
				}	
				if(commande.equals("trace-off")){
					broker.modeTrace(false);
					System.out.println("SQL> => traces desactivees");
				}	
				if(commande.equals("autoclose-on")){
					broker.setAutoclose(true);
					System.out.println("SQL> => deconnexion automatique");
				}	
				if(commande.equals("autoclose-off")){
					broker.setAutoclose(false);
					System.out.println("SQL> => deconnexion manuelle");
				}	
				if(commande.equals("autocommit-on")){
					broker.setAutocommit(true);
					System.out.println("SQL> => validation automatique");
				}	
				if(commande.equals("autocommit-off")){
					broker.setAutocommit(false);
					System.out.println("SQL> => validation manuelle");
				}	
				if(commande.equals("check")){
					// A null result from check means the connection is valid; otherwise the
					// returned text explains the failure.
					String bilan = broker.check();
					if(bilan == null) System.out.println("SQL> => Connexion valide");
					else System.out.println("SQL> => Connexion invalide : "+bilan);
				}	
				// This test comes before the two export blocks so that exportXML and exportCSV are
				// never called on a null jeu.
				if((commande.equals("export-xml") || commande.equals("export-csv")) && jeu == null){
					// aucun SELECT n'a encore abouti
					System.out.println("SQL> => aucun resultat de SELECT a exporter");
					continue;
				}
				if(commande.equals("export-xml")){
					System.out.println(jeu.exportXML());
				}												
				if(commande.equals("export-csv")){
					System.out.println(jeu.exportCSV(true, ","));
				}												
			}else{
				// reste à -1 pour une expression SELECT
				int result = -1;
				
				// result stays -1 for a SELECT; on failure the message and the offending SQL are
				// printed and the loop continues without touching jeu.
				try{
					// suppression du ';' final éventuel avant l'exécution
					if(commande.endsWith(";")) commande = commande.substring(0,commande.length()-1);
					// The test is case-insensitive: "Select * from t;" loses its ';' and goes to
					// executeSelect, while any other statement goes to executeUpdate.
					if(commande.toLowerCase().startsWith("select")){
						jeu = broker.executeSelect(commande);
					}else{
						result = broker.executeUpdate(commande);
					}
				}catch(RequeteurSQLException bde){
					System.out.println(bde.getMessage()+" {"+bde.getSql()+"}");
					continue;
				}
				
				StringBuffer sb = new StringBuffer();
				if(result != -1){
					sb.append(result+"ligne(s) modifiee(s)");
				}else{
					// Column indexes start at 1, so for three columns i runs 1, 2, 3 and the
					// header line lists the three names separated by spaces.
					for(int i=1;i<=jeu.getNumberOfColumns();i++){
						sb.append(jeu.getColumnName(i));
						sb.append(" ");
					}
					sb.append("\n");
					// next() advances through the rows until the DataSet is exhausted, and each
					// value is appended followed by a space.
					while(jeu.next()){
						for(int i=1;i<=jeu.getNumberOfColumns();i++){
							sb.append(jeu.getObject(i));
							sb.append(" ");
						}
					}
				}
				System.out.println(sb.toString());				
			}
		}	
	}
}
