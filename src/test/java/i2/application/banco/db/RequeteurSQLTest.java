/*
 * Exercises the SQL querier against a fresh in-memory H2 database per test: manual commit and
 * rollback, batch updates, a failing batch, prepared statements, the query carried by an error,
 * and the bounds and exports of the in-memory DataSet.
 */
package i2.application.banco.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.sql.PreparedStatement;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RequeteurSQLTest {
    private RequeteurSQL requeteur;

    @BeforeEach
    void creeTable() throws Exception {
	// The nanoTime suffix gives each test its own database name, and DB_CLOSE_DELAY=-1 keeps the
	// in-memory database alive after its connection closes, so later queries still see the table.
	requeteur = new RequeteurSQL("org.h2.Driver", "jdbc:h2:mem:"+System.nanoTime()+";DB_CLOSE_DELAY=-1");
	requeteur.executeUpdate("create table t(id int, nom varchar(20))");
    }

    /**
     * next moves the cursor onto the single row of count(*) before column 1 is read.
     */
    private int nombreDeLignes() throws Exception {
	DataSet ds = requeteur.executeSelect("select count(*) from t");
	ds.next();
	return ((Number)ds.getObject(1)).intValue();
    }

    @Test
    void validationManuelle() throws Exception {
	requeteur.setAutocommit(false);
	requeteur.executeUpdate("insert into t values(1, 'a')");
	// The rollback discards row 1, so the count is 0; only row 2, inserted afterwards and
	// committed, remains.
	requeteur.rollback();
	assertEquals(0, nombreDeLignes());
	requeteur.executeUpdate("insert into t values(2, 'b')");
	requeteur.commit();
	requeteur.close();
	assertEquals(1, nombreDeLignes());
    }

    @Test
    void traitementParLot() throws Exception {
	int[] resultats = requeteur.executeBatchUpdate(new String[]{
	    "insert into t values(1, 'a')", "insert into t values(2, 'a')", "update t set nom='b' where nom='a'"});
	// Each insert affects one row, then the update renames both 'a' rows, giving 1, 1 and 2.
	assertArrayEquals(new int[]{1, 1, 2}, resultats);
    }

    @Test
    void traitementParLotEnEchecFermeLaConnexion() throws Exception {
	ByteArrayOutputStream traces = new ByteArrayOutputStream();
	requeteur.setTraceStream(new PrintStream(traces, true));
	requeteur.modeTrace(true);
	// The second statement targets a table that does not exist, so the batch fails; the trace must
	// then end with fermee and autoclose must read true.
	assertThrows(RequeteurSQLException.class, () -> requeteur.executeBatchUpdate(new String[]{
	    "insert into t values(1, 'a')", "insert into inconnue values(2)"}));
	assertTrue(traces.toString().trim().endsWith("fermee"), traces.toString());
	assertTrue(requeteur.getAutoclose());
    }

    @Test
    void traitementParLotSansAutocommitValideParLeClient() throws Exception {
	requeteur.setAutocommit(false);
	requeteur.executeBatchUpdate(new String[]{"insert into t values(1, 'a')", "insert into t values(2, 'b')"});
	requeteur.commit();
	requeteur.close();
	assertEquals(2, nombreDeLignes());
    }

    @Test
    void requetesPreparees() throws Exception {
	PreparedStatement ps = requeteur.prepareStatement("insert into t values(?, ?)");
	ps.setInt(1, 5);
	ps.setString(2, "cinq");
	// The insert affects one row; the select then finds it by its id and returns exactly that row,
	// so a second next gives false.
	assertEquals(1, requeteur.pstmtExecuteUpdate(ps));

	ps = requeteur.prepareStatement("select nom from t where id = ?");
	ps.setInt(1, 5);
	DataSet ds = requeteur.pstmtExecuteQuery(ps);
	ds.next();
	assertEquals("cinq", ds.getObject(1));
	assertFalse(ds.next());
    }

    @Test
    void erreurPorteLaRequete() {
	RequeteurSQLException e = assertThrows(RequeteurSQLException.class, () -> requeteur.executeSelect("select x from t"));
	// The text of the failing query is expected back unchanged from getSql.
	assertEquals("select x from t", e.getSql());
    }

    @Test
    void exportsEtBornesDuDataSet() throws Exception {
	DataSet ds = new DataSet(2);
	HashMap<String, String> meta = new HashMap<String, String>();
	meta.put("nom", "A");
	ds.setMetaData(1, meta);
	meta = new HashMap<String, String>();
	meta.put("nom", "B");
	ds.setMetaData(2, meta);
	// No row has been added yet, so there is no current row and setValue throws; addRow then
	// places the cursor on the new row.
	assertThrows(DataSetException.class, () -> ds.setValue(1, "sans ligne"));
	ds.addRow();
	ds.setValue(1, "x;\"y\"");
	assertThrows(DataSetException.class, () -> ds.setValue(3, "hors colonnes"));

	// The value holds the separator and quotes, so it is quoted with inner quotes doubled; column
	// B was never set and is exported empty.
	assertEquals("A;B\n\"x;\"\"y\"\"\";\n", ds.exportCSV(true, ";"));
	assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dataset>\n  <ligne numero=\"1\">\n"
	    +"    <colonne nom=\"A\">x;&quot;y&quot;</colonne>\n    <colonne nom=\"B\"></colonne>\n  </ligne>\n</dataset>", ds.exportXML());
	// beforeFirst sets the cursor to -1, where no row is current, so getObject throws.
	ds.beforeFirst();
	assertThrows(DataSetException.class, () -> ds.getObject(1));
    }
}
