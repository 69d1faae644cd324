/*
 * Returns, as JSON for an ExtJS store, the pm_cust_bkd invoice rows that should be graded together
 * for one supplier, business unit and invoice. The POST handler unpacks the request, calls the
 * private getInvoices, and wraps the rows. An invoice marked for individual grading is returned on
 * its own. Otherwise the unrated rows for the same supplier and BU are returned. Both cases are
 * dropped when their net total falls below the BkdNetto system parameter, unless the request is a
 * first purchase.
 */
package com.valdador.atem.client.process.invoice.servlets;

import com.plusmpm.util.json.extjs.gson.GsonCustomUtils;
import com.plusmpm.util.json.extjs.objects.JsonStore;
import com.valdador.atem.client.utils.Tools;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("datacontroller")
public class GetBkdInvoices {

		
	public static Logger log = Logger.getLogger(GetBkdInvoices.class);
		
	/**
	 * Returns "" when the request JSON cannot be parsed or a key is missing, because the outer
	 * catch swallows the exception.
	 */
	@RequestMapping(value = "/get-invoices-for-bkd", method = RequestMethod.POST)
	public @ResponseBody String getInvoices(@RequestParam String json) {
		log.info("dane" + json);
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Positional keys: "0" supplier SAP number, "1" invoice number, "2" business unit, "3"
			// first-purchase flag ("TAK" or not).
			String sNrSap = jsonObject.getString("0");
			String sNrFaktury = jsonObject.getString("1");
			String sNrBu = jsonObject.getString("2");
			String sPierwszyZakup = jsonObject.getString("3");
			if (sPierwszyZakup == null) {
				sPierwszyZakup = "";
			}
			
			List<Map<String, String>> alResults = getInvoices(sNrSap, sNrFaktury, sNrBu, sPierwszyZakup);
			JSONObject jsObj = new JSONObject();
			JsonStore jsonStore = new JsonStore();
			
			// On success, "data" holds the store JSON as a string value, not as a nested object.
			if (alResults.size() > 0) {
				jsonStore.setRecords(alResults);
				GsonCustomUtils gsonCustomUtils = new GsonCustomUtils();
				String sJsonData = gsonCustomUtils.getJsonForExtJsonStore(jsonStore);
				try {
					jsObj.put("data", sJsonData);
				} catch (JSONException e) {
					log.error(e.getMessage(), e);
				}
			} else {
				try {
					// JSONObject.append stores the value inside an array, so the empty response is
					// {"success":[false]}.
					jsObj.append("success", false);
				} catch (JSONException ex) {
					log.error(ex.getMessage(), ex);
				}
			}
			return jsObj.toString();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return "";
	}
	
	
	/**
	 * Errors are logged at debug level only, so callers see them just as fewer or no rows.
	 */
	private List<Map<String, String>> getInvoices(String sNrSap, String sNrFaktury, String sNrBu, String sPierwszyZakup) {
		List<Map<String, String>> jsonRecords = new ArrayList<Map<String, String>>();
		String indywidualna = "NIE";
		
		StringBuilder sbQuery = new StringBuilder("");
		
		// wartości wstawiane do zapytań jako literały SQL
		String sNrFakturySql = sNrFaktury.replace("'", "''");
		String sNrBuSql = sNrBu.replace("'", "''");
		String sNrSapSql = sNrSap.replace("'", "''");
		
		log.debug("Sprawdzam czy faktura jest oceniana indywidualnie. ");
		sbQuery.delete(0, sbQuery.length());
		// The invoice number is looked up as a row id. If no row matches, or its
		// ocena_indywidualna is null (toString throws and is caught), the default "NIE" stands.
		sbQuery.append("Select ocena_indywidualna from pm_cust_bkd WHERE id='").append(sNrFakturySql).append("' ");
		try {
	        HashMap<String, Type> hmScalars = new HashMap<>();
	        hmScalars.put("ocena_indywidualna", StandardBasicTypes.STRING);
	        List<Map<String, Object>> results = Tools.executeQuery(sbQuery.toString(), hmScalars);
	        
	        if (results.size() > 0) {
				Map<String, Object> wynik = results.get(0);
				indywidualna = wynik.get("ocena_indywidualna").toString();
	        }
		} catch (Exception e) {
			log.debug("P0002GetBkdInvoices " + e.getMessage(), e);
		}
		
		log.debug("Pobieram faktury.");
		// An individually graded invoice returns only its own row; the supplier/BU filter is not
		// applied.
		if (indywidualna.equals("TAK")) {
			sbQuery.delete(0, sbQuery.length());
			sbQuery.append("SELECT numer_faktury,nip,kwota_brutto,kwota_netto,id ");
			sbQuery.append(" from pm_cust_bkd WHERE id='").append(sNrFakturySql).append("' ");
		} else {
			sbQuery.delete(0, sbQuery.length());
			sbQuery.append("SELECT numer_faktury,nip,kwota_brutto,kwota_netto,id ");
			sbQuery.append(" from pm_cust_bkd WHERE (");
			// upper() is applied only to the columns, so BU and SAP number match only when the
			// passed values are already upper-case. Rows already rated (oceniona not '0' or null)
			// are excluded.
			sbQuery.append(" pierwszy = ").append(sPierwszyZakup.equals("TAK") ? "1" : "0").append(" and ");
			sbQuery.append(" ocena_indywidualna = 'NIE' and ");
			sbQuery.append(" upper(bu) = '").append(sNrBuSql).append("' and ");
			sbQuery.append(" upper(nr_sap) = '").append(sNrSapSql).append("' and coalesce(oceniona,'0')='0') ");
			// Rows already tied to this invoice through id_faktury are added regardless of the
			// group conditions, so reopening an invoice shows the rows it rated.
			sbQuery.append(" or id_faktury='").append(sNrFakturySql).append("' ");
			sbQuery.append(" order by numer_faktury");
		}
		
		try {
	        HashMap<String, Type> hmScalars = new HashMap<>();
	        hmScalars.put("numer_faktury", StandardBasicTypes.STRING);
	        hmScalars.put("nip", StandardBasicTypes.STRING);
	        hmScalars.put("kwota_brutto", StandardBasicTypes.STRING);
	        hmScalars.put("kwota_netto", StandardBasicTypes.STRING);
	        hmScalars.put("id", StandardBasicTypes.STRING);
	        List<Map<String, Object>> results = Tools.executeQuery(sbQuery.toString(), hmScalars);
	        log.debug("Ilość pobranych wierszy: " + results.size());
	        
	        String bkdNetto = ServiceFactory.getSystemParameterService().getParameter("BkdNetto").getValueString();
	        log.debug("bkdNetto: " + bkdNetto);
	        
	        // A first purchase uses a threshold of 0, so any rows pass. Otherwise, with BkdNetto
	        // "5000" and net amounts 1200 and 3000, the 4200 total is below 5000 and the list is
	        // cleared. A total exactly equal to the threshold is kept.
	        float kwotaGraniczna = sPierwszyZakup.equals("TAK") ? 0 : Float.parseFloat(bkdNetto);
	        float kwotaNetto = 0;
	        
	        for (int i = 0; i < results.size(); i++) {
	        	Map<String, String> jsonRecord = new HashMap<String, String>();
	        	Map<String, Object> wynik = results.get(i);
	        	
	        	jsonRecord.put("t_nr_faktury", (String) wynik.get("numer_faktury"));
				jsonRecord.put("t_kwota_netto", (String) wynik.get("kwota_netto"));
				jsonRecord.put("t_kwota_brutto", (String) wynik.get("kwota_brutto"));
				jsonRecord.put("t_id_faktury", (String) wynik.get("id"));
				
				// kwota_netto is stored as text and must parse as a float; a null or non-numeric
				// value throws and ends the loop.
				kwotaNetto = kwotaNetto + Float.parseFloat(wynik.get("kwota_netto").toString());
				
				jsonRecords.add(jsonRecord);
	        }
	        
	        // sprawdza czy kwota suma faktur dla podanego dostawcy i BU przekracza kwote graniczna - bkdNetto 
	        if (kwotaGraniczna > kwotaNetto) {
	        	jsonRecords.clear();
	        }
	        
		} catch (Exception e) {
			log.debug("P0002GetBkdInvoices " + e.getMessage(), e);
			// After a failure part-way through the loop, the rows added so far are returned
			// without the threshold check.
			return jsonRecords;
		} finally {
			log.debug("Zakonczono przetwarzanie");
		}
		
		return jsonRecords;
	}
	
}
