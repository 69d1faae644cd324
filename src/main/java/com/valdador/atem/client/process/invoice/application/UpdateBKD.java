/*
 * Grades the supplier of an invoice from the BKD criteria in the process context and writes that
 * grade to pm_cust_bkd, then reports the grade back through workflow variables. definition
 * registers the application and its four variable parameters; execute does the work in one pass.
 * When status is "TAK", execute scores the criteria, updates the invoice rows named in
 * t_id_faktury, reads back that supplier's grade mix for the last 360 days, and asks the kryteria
 * database function for unmet criteria. Any other status clears the three output variables.
 * Separately, when the process variable bkd is "TAK", the rows for id_faktury get their grupa and
 * rodzaj columns updated.
 */
package com.valdador.atem.client.process.invoice.application;

import com.valdador.atem.client.Categories;
import com.valdador.atem.client.utils.Tools;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * Wylicza ocenę dostawcy (BKD) na podstawie spełnionych kryteriów i zapisuje ją w tabeli pm_cust_bkd.
 * <br>
 * Ustawia bieżącą ocenę, rozkład ocen z ostatnich 360 dni oraz niespełnione kryteria.
 */
@Application
public class UpdateBKD {
	
	private static Logger log = Logger.getLogger(UpdateBKD.class);
	
	
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
            .id("update-bkd")
            .name("application.update-bkd.name")
            .description("application.update-bkd.desc")
            .icon(SilkIconPack.APPLICATION_EDIT)
            .category(Categories.CLIENT)
            .parameter()
                .id("status")
                .name("application.update-bkd.status.name")
                .description("application.update-bkd.status.desc")
                .type(Types.VARIABLE)
                .create()
            .parameter()
                .id("current_rate")
                .name("application.update-bkd.current-rate.name")
                .description("application.update-bkd.current-rate.desc")
                .type(Types.VARIABLE)
                .create()
            .parameter()
                .id("year_rate")
                .name("application.update-bkd.year-rate.name")
                .description("application.update-bkd.year-rate.desc")
                .type(Types.VARIABLE)
                .create()
            .parameter()
                .id("unsuccess_criteria")
                .name("application.update-bkd.unsuccess-criteria.name")
                .description("application.update-bkd.unsuccess-criteria.desc")
                .type(Types.VARIABLE)
                .create()
        ;
    }
    
    /**
     * Reads inputs from the process context of the activity's process rather than from parameters,
     * except status. Each database step catches and logs its own exceptions, so a failed query
     * does not stop the later steps.
     */
    public static void execute(ActivityContextMap activityContextMap, @Param Variable status, @Param Variable current_rate, @Param Variable year_rate, @Param Variable unsuccess_criteria) {
    	log.debug("BkdAktualizacja rozpoczeto dzialanie...");
    	
    	String sProcessId = activityContextMap.getProcessId();
    	String sStatus = (String) status.getValue();
    	Map<String, Object> mVariables = ServiceFactory.getProcessService().getProcessContext(sProcessId);
    	
    	Object poziomCen;
    	Object jakoscUslug;
    	Object terminowosc;
    	String zaplecze;
    	String wspolpraca;
    	String doswiadczenie;
    	Integer iOcena = 0;
    	String sOcena = "D";
    	// The supplier number is read before the status check and is used as nr_sap in both the
    	// distribution query and the kryteria call.
    	String nrSap = mVariables.get("dostawca").toString();
    	StringBuilder sOcena12 = new StringBuilder("");
    	Integer razem = 0;
    	
    	// Only the exact value "TAK" runs the grading; any other value, including a lower-case
    	// one, goes to the clearing branch.
    	if (sStatus.equals("TAK")) {
    		poziomCen = mVariables.get("bkd_poziom_cen");
	        jakoscUslug = mVariables.get("bkd_jakosc");
	        terminowosc = mVariables.get("bkd_terminowosc");
	        zaplecze = (String) mVariables.get("bkd_zaplecze");
	        wspolpraca = (String) mVariables.get("bkd_wspolpraca");
	        doswiadczenie = (String) mVariables.get("bkd_doswiadczenie");
	        
	        StringBuilder oceny = new StringBuilder("");
	        
	        // A criterion counts as failed only when its value is exactly "niespełnione
	        // kryterium"; a missing (null) value counts as met. The 0/1 text goes into oceny,
	        // which later becomes part of the SET clause.
	        if (poziomCen != null && poziomCen.equals("niespełnione kryterium")) {
	        	oceny.append("poziom_cen=0, ");
	        } else {
	        	iOcena = iOcena + 1;
	        	oceny.append("poziom_cen=1, ");
	        }
	        
	        if (terminowosc != null && terminowosc.equals("niespełnione kryterium")) {
	        	oceny.append("terminowosc=0, ");
	        } else {
	        	iOcena = iOcena + 1;
	        	oceny.append("terminowosc=1, ");
	        }
	        
	        if (zaplecze != null && zaplecze.equals("niespełnione kryterium")) {
	        	oceny.append("zaplecze=0, ");
	        } else {
	        	iOcena = iOcena + 1;
	        	oceny.append("zaplecze=1, ");
	        }
	        
	        if (wspolpraca != null && wspolpraca.equals("niespełnione kryterium")) {
	        	oceny.append("wspolpraca=0, ");
	        } else {
	        	iOcena = iOcena + 1;
	        	oceny.append("wspolpraca=1, ");
	        }
	        
	        if (doswiadczenie != null && doswiadczenie.equals("niespełnione kryterium")) {
	        	oceny.append("doswiadczenie=0, ");
	        } else {
	        	iOcena = iOcena + 1;
	        	oceny.append("doswiadczenie=1, ");
	        }
	        
	        // Service quality acts as a gate and is not added to iOcena. If it fails, sOcena keeps
	        // its initial "D" whatever the other five scores are.
	        if (jakoscUslug != null && jakoscUslug.equals("niespełnione kryterium")) {
	        	oceny.append("jakosc_uslug=0 ");
	        } else {
	        	// iOcena counts the five other criteria, so it runs from 0 to 5. For example, five
	        	// met gives A, four gives B, three gives C, and two or fewer gives D.
	        	if (iOcena == 5) {
	        		sOcena = "A";
	        	}
	        	if (iOcena == 4) {
	        		sOcena = "B";
	        	}
	        	if (iOcena == 3) {
	        		sOcena = "C";
	        	}
	        	if (iOcena < 3) {
	        		sOcena = "D";
	        	}
	        	oceny.append("jakosc_uslug=1 ");
	        }
	        
	        current_rate.setValue(sOcena);
	        
	        // Invoice ids may be separated by semicolons; these become commas so toSqlList can
	        // split them into the IN list.
	        String idFaktur = mVariables.get("t_id_faktury").toString();
	        idFaktur = idFaktur.replace(";", ",");
	        String idFaktury = mVariables.get("id_faktury").toString();
	        String akceptujacy = mVariables.get("akceptujacy").toString();
	        try {
	        	// The approver's login is replaced by the user's full name when the user is found.
	        	// On a lookup failure, or when no user comes back, the login itself is stored.
	        	User user = ServiceFactory.getUserService().getUser(akceptujacy);
	        	if (user != null) {
	        		akceptujacy = user.getFullName();
	        	}
	        } catch (Exception e) {
	        	log.debug("Nie udalo sie pobrac akceptujacego: " + e.getMessage(), e);
	        }
	        boolean result = false;
	        StringBuilder sbQuery = new StringBuilder("");
	        
	        // The SET clause ends with the oceny pairs. The last pair, jakosc_uslug, has no
	        // trailing comma, so it joins directly onto the WHERE clause.
	        sbQuery.append("update pm_cust_bkd set oceniona='1', data = current_date, ocena= '").append(sOcena);
	        sbQuery.append("', id_faktury = '").append(idFaktury.replace("'", "''"));
	        sbQuery.append("', akceptujacy = '").append(akceptujacy.replace("'", "''")).append("', ");
	        sbQuery.append(oceny);
	        sbQuery.append(" where id in (").append(toSqlList(idFaktur)).append(")");
	        
	        // With a blank id list the IN list would be empty, so the update is skipped. Grading
	        // and the reads below still run.
	        if (StringUtils.isNotBlank(idFaktur)) {
	        	 log.debug("Query: " + sbQuery.toString());
	        	 try {
	     	        result = Tools.executeUpdateQuery(sbQuery.toString());
	     	        log.info("Query result: " + result);
	     		 } catch (Exception e) {
	     			log.error("BkdAktualizacja " + e.getMessage(), e);
	     		 }
	        } else {
	        	log.debug("idFaktur is empty.");
	        }
	        // All four grades are pre-filled with "0" in A–D order, so grades absent from the
	        // query result still show as 0% in the summary.
	        LinkedHashMap<String, String> hmOceny = new LinkedHashMap<String, String>();
	        hmOceny.put("A", "0");
	        hmOceny.put("B", "0");
	        hmOceny.put("C", "0");
	        hmOceny.put("D", "0");
	        
	        // Obliczanie stosunku ocen
			sbQuery.delete(0, sbQuery.length());
			// Counts distinct (id_faktury, ocena) pairs among rated rows of this supplier dated
			// within the last 360 days. The update above has already run, so a successful update
			// includes the current grade in the counts.
			sbQuery.append("select ocena, count(ocena) as ilosc ");
			sbQuery.append("from ");
			sbQuery.append("(select distinct id_faktury, ocena ");
			sbQuery.append("from pm_cust_bkd ");
			sbQuery.append(" where oceniona = '1' and nr_sap='").append(nrSap.replace("'", "''")).append("' and ocena in ('A','B','C','D')");
			sbQuery.append(" and current_date - to_date(data, 'YYYY-MM-DD')<360) as oceny ");
			sbQuery.append(" group by ocena order by ocena;");
			  
			 try {
		        HashMap<String, Type> hmScalars = new HashMap<>();
		        hmScalars.put("ocena", StandardBasicTypes.STRING);
		        hmScalars.put("ilosc", StandardBasicTypes.INTEGER);
		        List<Map<String, Object>> results = Tools.executeQuery(sbQuery.toString(), hmScalars);
		        
		        // The first pass totals all counts so the second pass can turn each count into a
		        // share. With no rows the total stays 0 and no division happens.
		        for (int i = 0; i < results.size(); i++) {
					Map<String, Object> wynik = results.get(i);
			        razem = razem + (Integer) wynik.get("ilosc");
		        }
		        
		        for (int i = 0; i < results.size(); i++) {
					Map<String, Object> wynik = results.get(i);
					// The share is rounded to a whole percent. For example, counts A=3, B=1 give a
					// total of 4, so A becomes 75 and B becomes 25. Rounding can leave a sum other
					// than 100: three grades at 1 each give 33 apiece.
					Integer srednia = Math.round(Float.parseFloat(wynik.get("ilosc").toString()) / razem * 100);
					hmOceny.put(wynik.get("ocena").toString(), srednia.toString());
		        }
		        
		        sOcena12.append("A - ").append(hmOceny.get("A")).append("%, B - ").append(hmOceny.get("B")).append("%, C - ");
		        sOcena12.append(hmOceny.get("C")).append("%, D - ").append(hmOceny.get("D")).append("%");
		        
		        // Produces text such as "A - 75%, B - 25%, C - 0%, D - 0%". If any step in this
		        // block throws, year_rate is left unchanged.
		        year_rate.setValue(sOcena12.toString());
    		 } catch (Exception e) {
    			 log.debug("BkdAktualizacja " + e.getMessage(), e);
    		 }
    		 // Pobieranie niespelnionych kryteriow
    		 StringBuilder kryteria = new StringBuilder("");
    		 // The kryteria function receives a random integer between 0 and 999999 along with the
    		 // supplier number.
    		 int idZapytania = (int) (Math.random() * 1000000);
    		 kryteria.append("select * from kryteria('").append(nrSap.replace("'", "''")).append("',").append(idZapytania).append(" )");
    		 
    		 try {
		        HashMap<String, Type> hmScalars = new HashMap<>();
		        hmScalars.put("kryteria", StandardBasicTypes.STRING);
		        List<Map<String, Object>> results = Tools.executeQuery(kryteria.toString(), hmScalars);
		        
		        // Rows are joined with single spaces around them, so an empty result still sets
		        // the variable to a single space, not to "".
		        String sKryteria = " ";
		        for (int i = 0; i < results.size(); i++) {
					Map<String, Object> wynik = results.get(i);
					sKryteria = sKryteria + wynik.get("kryteria").toString() + " ";
		        }
		        
		        unsuccess_criteria.setValue(sKryteria);
    		 } catch (Exception e) {
    			log.error("BkdAktualizacja " + e.getMessage(), e);
    		 }
    	} else {
	        // When grading does not run, all three outputs are reset to empty strings so values
	        // from an earlier run are not shown.
	        current_rate.setValue("");
	        year_rate.setValue("");
	        unsuccess_criteria.setValue("");
	        
    	}
    	
    	// This part depends only on the bkd process variable, not on status, so it runs in both
    	// branches above.
    	Object bkd = mVariables.get("bkd");
    	if (bkd != null && bkd.toString().equals("TAK")) {
    		StringBuilder sbQuery = new StringBuilder("");
    		String idFaktury = mVariables.get("id_faktury").toString();
    		
    		//---- Obsługa dodatkowych parametrów dostawcy ---- //
    		sbQuery.delete(0, sbQuery.length());
    		Object grupa = mVariables.get("opis");
    		Object rodzaj = mVariables.get("mpk");
    		
    		// Multi-value fields use semicolons in the process; they are stored comma-separated,
    		// for example "x;y" becomes "x, y".
    		String sGrupa = grupa.toString();
    		sGrupa = sGrupa.replace(";", ", ");
    		
    		String sRodzaj = rodzaj.toString();
    		sRodzaj = sRodzaj.replace(";", ", ");
    		
    		sbQuery.append("update pm_cust_bkd set grupa = '").append(sGrupa.replace("'", "''"));
    		sbQuery.append("', rodzaj = '").append(sRodzaj.replace("'", "''")).append("'");
    		
    		// This update matches the id column against the single id_faktury value, whereas the
    		// grading update matched the id list from t_id_faktury.
    		sbQuery.append(" where id = '").append(idFaktury.replace("'", "''")).append("'");
    		log.debug("Query: " + sbQuery.toString());
    		 try {
		        Tools.executeUpdateQuery(sbQuery.toString());
    		 } catch (Exception e) {
    			log.error("BkdAktualizacja " + e.getMessage(), e);
    		 }
    	}
        log.debug("BkdAktualizacja przypisano ocene: " + current_rate.getValue());
    }
    
    /**
     * Builds the body of an SQL IN list. It splits on commas, trims each part, skips empty parts
     * and quotes each value with apostrophes doubled. For example, " 12, ,15," becomes
     * "'12','15'"; an input with no values yields "".
     */
    private static String toSqlList(String values) {
    	StringBuilder sb = new StringBuilder();
    	for (String value : values.split(",")) {
    		String v = value.trim();
    		if (v.isEmpty()) {
    			continue;
    		}
    		if (sb.length() > 0) {
    			sb.append(",");
    		}
    		sb.append("'").append(v.replace("'", "''")).append("'");
    	}
    	return sb.toString();
    }
}
