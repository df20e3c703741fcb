package i2.application.banco.console.arguments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Analyseur des arguments passés en ligne de commande à une application.
 * Chaque option est déclarée sous un nom, une forme courte (-p) et une forme
 * longue (--prenom) ; une option attend une valeur, l'argument qui la suit,
 * un commutateur n'en attend pas. Les arguments non déclarés sont conservés
 * dans la liste des options restantes.
 */
public class OptionsAnalyseur
{
	// déclaration d'une option
	private static class Declaration{
		String court;
		String longue;
		boolean obligatoire;
		boolean commutateur;
		
		Declaration(char court, String longue, boolean obligatoire, boolean commutateur){
			this.court = "-"+court;
			this.longue = "--"+longue;
			this.obligatoire = obligatoire;
			this.commutateur = commutateur;
		}
		
		public String toString(){
			return "("+court+"|"+longue+")";
		}
	}
	
	// déclarations, par nom d'option
	private LinkedHashMap<String, Declaration> declarations = new LinkedHashMap<String, Declaration>();
	
	// options déclarées et trouvées : nom -> valeur
	private HashMap<String, String> optionsTrouvees = new HashMap<String, String>();
	
	// arguments non déclarés
	private ArrayList<String> optionsRestantes = new ArrayList<String>();
	
	/**
	 * Déclare une option facultative attendant une valeur.
	 */
	public void ajouteOption(String nom, char court, String longue){
		ajouteOption(nom, court, longue, false);
	}
	
	/**
	 * Déclare une option attendant une valeur.
	 * @param obligatoire - true si l'option doit figurer dans les arguments
	 */
	public void ajouteOption(String nom, char court, String longue, boolean obligatoire){
		declarations.put(nom, new Declaration(court, longue, obligatoire, false));
	}
	
	/**
	 * Déclare un commutateur : une option facultative sans valeur, dont seule la présence compte.
	 */
	public void ajouteCommutateur(String nom, char court, String longue){
		declarations.put(nom, new Declaration(court, longue, false, true));
	}
	
	/**
	 * Analyse les arguments de la commande. Une option répétée garde sa dernière valeur.
	 * @exception OptionsAnalyseurException option sans valeur ou option obligatoire absente
	 */
	public void analyse(String[] args) throws OptionsAnalyseurException{
		optionsTrouvees.clear();
		optionsRestantes.clear();
		
		for(int i=0;i<args.length;i++){
			String nom = chercheNom(args[i]);
			if(nom == null){
				optionsRestantes.add(args[i]);
				continue;
			}
			Declaration decl = declarations.get(nom);
			if(decl.commutateur){
				optionsTrouvees.put(nom, "true");
			}else if(i+1 < args.length){
				optionsTrouvees.put(nom, args[++i]);
			}else{
				throw new OptionsAnalyseurException("Valeur manquante", 
					"Valeur manquante pour l'option "+nom+" "+decl);
			}
		}
		
		for(Map.Entry<String, Declaration> e : declarations.entrySet()){
			if(e.getValue().obligatoire && !optionsTrouvees.containsKey(e.getKey()))
				throw new OptionsAnalyseurException("Option obligatoire absente", 
					"Option obligatoire absente : "+e.getKey()+" "+e.getValue());
		}
	}
	
	/**
	 * Donne le nom de l'option déclarée sous la forme courte ou longue donnée, null sinon.
	 */
	private String chercheNom(String argument){
		for(Map.Entry<String, Declaration> e : declarations.entrySet()){
			if(argument.equals(e.getValue().court) || argument.equals(e.getValue().longue)) return e.getKey();
		}
		return null;
	}
	
	/**
	 * Donne la valeur d'une option, null si elle n'a pas été trouvée.
	 */
	public String getOption(String nom){
		return optionsTrouvees.get(nom);
	}
	
	/**
	 * Indique si l'option ou le commutateur figure dans les arguments.
	 */
	public boolean estRenseignee(String nom){
		return optionsTrouvees.containsKey(nom);
	}
	
	/**
	 * Donne les options déclarées et trouvées, par nom ; un commutateur vaut "true".
	 */
	public HashMap<String, String> getOptionsTrouvees(){
		return optionsTrouvees;
	}
	
	/**
	 * Donne les arguments non déclarés, dans leur ordre.
	 */
	public ArrayList<String> getOptionsRestantes(){
		return optionsRestantes;
	}
}
