package i2.application.banco.exemples.console;

import i2.application.banco.console.arguments.OptionsAnalyseur;
import i2.application.banco.console.arguments.OptionsAnalyseurException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Cette classe montre un exemple d'utilisation de la classe OptionsAnalyseur,
 * dont le rôle est d'extraire les options contenues dans les arguments passés
 * en ligne de commande à une application. Les options sont déclarées
 * sous une forme courte et une forme longue.
 * 
 */
public class LitArguments
{
	/**
	 * Exits with status -1 when the arguments cannot be analysed or the age is not a whole number;
	 * otherwise prints the greeting and, with -d, the option lists.
	 */
	public static void main(String[] args){
		String prenom = new String();
		OptionsAnalyseur oa = new OptionsAnalyseur();
		
		try{
			// déclaration des options & commutateurs testes par l'application
			oa.ajouteOption("PRENOM", 'p', "prenom", true);
			oa.ajouteOption("AGE", 'a', "age", true);
			// A switch carries no value; only its presence is tested, through
			// estRenseignee("DETAIL").
			oa.ajouteCommutateur("DETAIL", 'd', "detail");
			
			// Le quatrième paramètre de la méthode ajouteOption, de type boolean, spécifie le caractère
			// obligatoire de l'option.
			
			// analyse des arguments de la commande
			oa.analyse(args);
			
			// récupération éventuelle des valeurs pour les options 
			// qui doivent en posséder une
			prenom = oa.getOption("PRENOM");
			
			// Exemple de traitement de l'absence de valeur valide pour une option.
			int age;				
			try{
				// parseInt accepts an optional sign and digits only: "42" gives 42, while "42.5",
				// "quarante", a null value or a number beyond the int range throw
				// NumberFormatException.
				age = Integer.parseInt(oa.getOption("AGE"));			
			}catch(NumberFormatException e){
				System.err.println("Erreur, l'age doit etre un nombre entier");
				System.exit(-1);
				// System.exit never returns, but the compiler cannot know it; without this
				// assignment age would not be definitely assigned at the println below.
				age = 0;
			}
			
			// affichage de la réponse
			System.out.println("Bonjour "+prenom+", vous avez "+age+" ans");
			
			// vérification de la présence ou de l'absence d'une option
			if(oa.estRenseignee("DETAIL")){
				// cette méthode permet de récupérer les options passées en ligne de commande
				// qui n'ont pas été déclarées
				ArrayList opts_restantes = oa.getOptionsRestantes();
				
				// cette méthode permet de récupérer les options reconnues par l'analyseur
				HashMap opts_trouvees = oa.getOptionsTrouvees();
				
				// affichage des options déclarées et effectivement passées en ligne de commande
				System.out.println("options declarees et trouvees :");
				// HashMap iteration order is unspecified, so options are not listed in declaration
				// or command-line order.
				Iterator it = opts_trouvees.keySet().iterator();
				String cle = new String();
				while(it.hasNext()){
					cle = (String)it.next();
					System.out.println("  > "+cle+" = "+opts_trouvees.get(cle));
				}
				
				// affichage des options non déclarées
				System.out.println("options restantes :");
				it = opts_restantes.iterator();
				while(it.hasNext()){
					System.out.println("  > "+it.next());				
				}	
			}		
		}catch(OptionsAnalyseurException eoa){
			System.err.println(eoa.getMessageDetaille());
			usage();
			System.exit(-1);
		}			
	}
	
	/**
	 * Always ends the process with status -1, so a caller never continues after this call.
	 */
	public static void usage(){
		System.out.println("Usage : LitArguments -p|--prenom votre_prenom -a|--age votre_age [-d|--detail]");
		System.exit(-1);
	}
}
