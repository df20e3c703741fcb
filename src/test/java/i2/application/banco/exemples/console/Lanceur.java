package i2.application.banco.exemples.console;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lance un programme console dans un autre processus, comme le ferait un utilisateur,
 * et garde son statut de sortie et ce qu'il écrit.
 */
class Lanceur
{
	int statut;
	String sortie;
	String erreurs;
	
	/**
	 * @param repertoire - répertoire courant du programme
	 * @param classesEnPlus - chemin ajouté au chemin de classes, ou null
	 * @param entree - entrée standard, ou null
	 * @param arguments - options de la JVM, classe principale et arguments du programme
	 */
	static Lanceur lance(File repertoire, String classesEnPlus, String entree, String... arguments) throws Exception{
		String classes = System.getProperty("java.class.path");
		if(classesEnPlus != null) classes = classesEnPlus+File.pathSeparator+classes;
		List<String> commande = new ArrayList<String>(Arrays.asList(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classes));
		commande.addAll(Arrays.asList(arguments));
		
		Path sortie = Files.createTempFile("sortie", ".txt");
		Path erreurs = Files.createTempFile("erreurs", ".txt");
		Path fichierEntree = Files.createTempFile("entree", ".txt");
		Files.write(fichierEntree, (entree == null ? "" : entree).getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder(commande).directory(repertoire)
			.redirectInput(fichierEntree.toFile()).redirectOutput(sortie.toFile()).redirectError(erreurs.toFile()).start();
		
		Lanceur l = new Lanceur();
		l.statut = p.waitFor();
		l.sortie = new String(Files.readAllBytes(sortie), StandardCharsets.UTF_8);
		l.erreurs = new String(Files.readAllBytes(erreurs), StandardCharsets.UTF_8);
		return l;
	}
	
	static Lanceur lance(String... arguments) throws Exception{
		return lance(new File("."), null, null, arguments);
	}
}
