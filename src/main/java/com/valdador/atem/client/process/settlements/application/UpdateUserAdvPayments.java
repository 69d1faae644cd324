/*
 * Registers a workflow application with four parameters. When it runs, it rewrites the settled
 * amount of each listed advance payment in pm_idx_wn_zal. The two parallel variable arrays are
 * walked pair by pair, and null numbers and the "Rozliczenie gotówkowe" entry are skipped. For
 * each remaining number, GetZaliczkaInfo reads the stored kwota_rozliczona and wartosc_zaliczki,
 * and execute derives a new amount from the settlement method string. That amount is rounded to
 * two decimals by round and written back through a prepared statement on a connection opened and
 * closed for that one row.
 */
package com.valdador.atem.client.process.settlements.application;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
public class UpdateUserAdvPayments {
	private static Logger log = Logger.getLogger(UpdateUserAdvPayments.class);
	
	/**
	 * Parameter ids here are the same strings as the parameter names of execute; user and the two
	 * array parameters are variables, while the settlement method is a plain string.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("atem-update-user-advance-payments")
			.name("application.atem-update-user-advance-payments.name")
			.description("application.atem-update-user-advance-payments.desc")
			.icon(SilkIconPack.MONEY_DOLLAR)
			.category(Categories.CLIENT)
			.parameter().id("user")
				.name("application.atem-update-user-advance-payments.user.name")
				.description("application.atem-update-user-advance-payments.user.desc")
				.type(Types.VARIABLE)
				.create()
			.parameter().id("adv_payments_no")
				.name("application.atem-update-user-advance-payments.adv_payments_no.name")
				.description("application.atem-update-user-advance-payments.adv_payments_no.desc")
				.type(Types.VARIABLE)
				.create()
			.parameter().id("adv_payments_amount")
				.name("application.atem-update-user-advance-payments.adv_payments_amount.name")
				.description("application.atem-update-user-advance-payments.adv_payments_amount.desc")
				.type(Types.VARIABLE)
				.create()
			.parameter().id("settlement_method")
				.name("application.atem-update-user-advance-payments.settlement_method.name")
				.description("application.atem-update-user-advance-payments.settlement_method.desc")
				.type(Types.STRING)
				.create();
	}	
	
	/**
	 * Expects adv_payments_no to hold a String[] and adv_payments_amount a Double[] at least as
	 * long, matched by index; a shorter amount array or a null element reaching the arithmetic
	 * raises an exception that ends the whole run. The user parameter is not read.
	 */
	public static void execute(
			ActivityContextMap activityContextMap,
			@Param Variable user,
			@Param Variable adv_payments_no,
			@Param Variable adv_payments_amount,
			@Param String settlement_method
		) throws Exception  {
		
		log.debug("UpdateUserAdvPayments ivnoked");		
		String sMetodaRozliczenia = settlement_method;
		 
		try {
		//get adv. payments
			String[] asNrZalRozl = (String[])adv_payments_no.getValue();
			Double[] asKwotaRozl = (Double[])adv_payments_amount.getValue();
					
			DataSource dataSource = DataSourceFactory.getDataSource();
				
			//Update all 
			for(int i = 0; i < asNrZalRozl.length; i++)
			{
				String sNrZalRozl = asNrZalRozl[i];
				Double dKwotaRozl = asKwotaRozl[i];
				
				log.debug("sNrZalRozl:" + sNrZalRozl + " dKwotaRozl:" + dKwotaRozl);
				log.debug("sMetodaRozliczenia:" + sMetodaRozliczenia);					
				log.debug("dKwotaRozl:" + dKwotaRozl);
				// The comparison ignores case, so any capitalisation of "Rozliczenie gotówkowe" is
				// skipped without touching the database.
				if(sNrZalRozl != null && sNrZalRozl.compareToIgnoreCase("Rozliczenie gotówkowe") != 0)  {
						List<Map<String, Object>> result = GetZaliczkaInfo(sNrZalRozl);
						if(result != null && result.size() > 0) {
							if(result.size() != 1) {
							log.warn("Liczba znalezionych wpisów dla zaliczki :" + sNrZalRozl + " większa niż 1 !!!. Przetwarzany tylko pierwszy wpis");
							}
							//przetwarzany jest tylko pierwszy wynik
							for (int j = 0; j <result.size() && j <= 0; j++) {
								Double kwota_rozliczona = (Double) result.get(j).get("kwota_rozliczona");
								Double wartosc_zaliczki = (Double) result.get(j).get("wartosc_zaliczki");
								
								log.debug("kwota_rozliczona:" + kwota_rozliczona + " wartosc_zaliczki:" + wartosc_zaliczki);
								// Adds the stored settled amount without a cap: stored 100.00 and
								// passed 50.00 give 150.00. A null sMetodaRozliczenia throws here,
								// and a method matching none of the four names leaves the passed
								// amount unchanged, so it overwrites the stored value.
								if(sMetodaRozliczenia.compareToIgnoreCase("Konto pracownicze") == 0 || sMetodaRozliczenia.compareToIgnoreCase("Karta") == 0) {
									dKwotaRozl += kwota_rozliczona;
								}
										
								// Adds but caps at the advance value: with value 100 and stored
								// 80, passing 30 gives 110 >= 100, so 100 is written, while
								// passing 10 gives 90.
								if(sMetodaRozliczenia.compareToIgnoreCase("Konto osobiste") == 0) {
									if(dKwotaRozl + kwota_rozliczona >= wartosc_zaliczki) {
										dKwotaRozl = wartosc_zaliczki;
									} else {
										dKwotaRozl += kwota_rozliczona;
									}
								}
								// Ignores the passed amount and marks the advance as fully settled
								// at its value.
								if(sMetodaRozliczenia.compareToIgnoreCase("Kasa") == 0) {
									dKwotaRozl = wartosc_zaliczki;									
								}										
								
								log.debug("kwota przed zaokragleniem:" + dKwotaRozl);
								// Rounding happens after the method-specific sum, so 12.345 is
								// written as 12.35.
								dKwotaRozl = round(dKwotaRozl, 2);
								
								// The update matches on nr_zaliczki alone, so every row with that
								// number receives the amount, even when more than one row was
								// found and only the first was read.
								String sQuerry = "update pm_idx_wn_zal set kwota_rozliczona = ? where nr_zaliczki = ?";
									
								log.debug("sQuery:" + sQuerry + " kwota_rozliczona:" + dKwotaRozl + " nr_zaliczki:" + sNrZalRozl);
								//ExecuteQuerry - update
								Connection con = null;
								PreparedStatement st = null;
								// A failed update is logged and rethrown; the finally block still
								// closes the statement before the connection.
								try {
																			
									con = dataSource.getConnection();
									st = con.prepareStatement(sQuerry);
									st.setDouble(1, dKwotaRozl);
									st.setString(2, sNrZalRozl);
		
									//perform update
									st.executeUpdate();
								} catch (Exception e) {
									log.error("UpdateAtemZaliczkiForUser - Problems while executing update. Exception: " + e.getMessage(), e);															
									throw e;
								} finally {
									if(st != null){
										st.close();
									}
									if(con!=null){
										con.close();
									}
								}										
							}//for first result													
						}//dla pobranych
					}//sNrZalRozl is not empty... 
				}
				
				} catch (Exception e) {
					// Callers receive a new plain Exception carrying only the message, without the
					// original as its cause.
					log.debug("UpdateAtemZaliczkiForUser Finished with error, Exception:" + e.getLocalizedMessage(), e);					
					throw new Exception(e.getMessage());					
				}	
				
				
		
		log.debug("UpdateUserAdvPayments finished");	
	}

	/**
	 * The scalar declarations make both columns come back as Double, which the casts in execute
	 * rely on. An empty list means the number was not found. Errors are logged and rethrown.
	 */
	public static List<Map<String, Object>> GetZaliczkaInfo(String sNrZaliczki) {
		try {
			log.info("GetZaliczkaInfo.");
			String sQuerry = "Select kwota_rozliczona, wartosc_zaliczki from pm_idx_wn_zal where nr_zaliczki =:nr_zaliczki ";
			SQLBuilder sqlBuilder = new SQLBuilder(sQuerry);
			sqlBuilder.addScalar("kwota_rozliczona",StandardBasicTypes.DOUBLE);
			sqlBuilder.addScalar("wartosc_zaliczki", StandardBasicTypes.DOUBLE);
			sqlBuilder.setParameter("nr_zaliczki", sNrZaliczki);

			SQLFinder finder = FinderFactory.getSQLFinder();
			List<Map<String, Object>> data = finder.find(sqlBuilder);			
			
			return data;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	
	/**
	 * Going through Double.toString keeps the decimal the double prints as: 2.675 becomes "2.675"
	 * and rounds half-up to 2.68, whereas the exact binary value just below 2.675 would round to
	 * 2.67.
	 */
	public static double round(double d, int decimalPlace){
		BigDecimal bd = new BigDecimal(Double.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
}
