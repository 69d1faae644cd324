/*
 * Static helpers over the workflow platform's organisation model and its default data source.
 * getSuprior and getUsers work with semicolon-separated login lists, looked up through the
 * position, user and organisational-unit finders. executeQuery runs a native select through
 * SQLFinder with caller-supplied column types, and executeUpdateQuery runs a raw update on a
 * pooled connection. Most failures are logged and turned into return values such as null, false or
 * an empty string instead of exceptions.
 */
package com.valdador.atem.client.utils;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.Type;

public class Tools {
	
	private static Logger log = Logger.getLogger(Tools.class);
	
	// Zwraca loginy przełożonych podanych użytkowników (rozdzielone ";")
	public static String getSuprior(String logins, boolean bOnlyOne) {
		log.debug("****************************** UsersManagement.getUserSuperior ******************************");
		
		ArrayList<String> alUsers = new ArrayList<String>();
		
		//split user logins into array
		if(StringUtils.isNotBlank(logins)){
			String[] asLogins = logins.split(";");						
			for(String login : asLogins) {
				// An error for one login, including a higher position without a user, is logged
				// and skips the rest of that login's positions; the other logins are still
				// processed.
				try {
					
					PositionFinder ps = FinderFactory.getPositionFinder();
					List<Position> alUserPositions = ps.findByUserName(login, "higherPosition", "higherPosition.user");
					
					for(int x = 0; x < alUserPositions.size(); x++) {
						Position position = alUserPositions.get(x); 
						// Positions without a higher position add nothing, so a user at the top of
						// the structure contributes no superior.
						if(position.getHigherPosition() != null) {							
							String sSuperior = position.getHigherPosition().getUser().getUserName();
							alUsers.add(sSuperior);
						}
					}
					
				} catch (Exception e) {
					log.warn("Błąd pobierania informacji o przełożonym dla użytkownika: " + login + " Exception:" + e.getLocalizedMessage(), e);
				}	
			}
		}		
		// Sorting makes the result alphabetical rather than following position order, so with
		// superiors "nowak" and "adamski" the bOnlyOne branch returns "adamski".
		Collections.sort(alUsers);		
		String sSuperiorLogin = logins;
		if(alUsers != null && alUsers.size() > 0) {
			if(bOnlyOne) {
				sSuperiorLogin = alUsers.get(0);
				if(alUsers != null && alUsers.size() > 1) {
					log.warn("UWAGA: Użytkownik:" + logins + " ma więcej niż jednego przełożony. Zwrócony został pierwszy:" + sSuperiorLogin);
				}
			} else {
				StringBuilder sbSuperiorLogin = new StringBuilder();
				 
				// Duplicates are dropped while keeping the sorted order, so collected superiors b,
				// a, b give "a;b".
				Vector<String> tmpUserList = new Vector<String>();
				for(String user : alUsers) {
					if(!tmpUserList.contains(user)) {					
						if(sbSuperiorLogin.length() != 0)
							sbSuperiorLogin = sbSuperiorLogin.append(";");					
						sbSuperiorLogin = sbSuperiorLogin.append(user);
						tmpUserList.add(user);
					}
				}				
			
				sSuperiorLogin = sbSuperiorLogin.toString();
			}
		} else {
			// Blank input or no superiors found both end here and return an empty string.
			log.warn("UWAGA: Użytkownik:" + logins + " nie ma przełożonego");
			sSuperiorLogin = "";
		}
		
		return sSuperiorLogin;
	}
	
	/**
	 * Returns the logins in the named unit holding a position whose name equals sStanowisko
	 * exactly, case-sensitively, joined with ";". A null sBU or sStanowisko throws. A unit name
	 * that matches zero or several units returns null instead of a list.
	 */
	public static String getUsers(String sBU, String sStanowisko) {
		
		StringBuilder sResult = new StringBuilder();
		
		sBU = sBU.trim();
		
		// Poprawny BU
		if(StringUtils.isNotEmpty(sBU) ) {
				
			List<OrganizationalUnit> lOus = FinderFactory.getOrganizationalUnitFinder().findByName(sBU);
					
			if(lOus.size() != 1) {
				log.warn("Błędne wywołanie funkcji. Podany BU w bazie występuje tyle razy:" + lOus.size());					
				return null;
			}		
			
			OrganizationalUnit ou = lOus.get(0);
			
			List<User> alUsers = FinderFactory.getUserFinder().findByOU(ou.getSymbol());
			for (User user : alUsers) {					
				List<Position> lPositons = FinderFactory.getPositionFinder().findByUserName(user.getUserName(), "positions");				
				
				//Check user with stanowisko name exist
				for (Position position : lPositons) {					
					// A user holding two positions with the wanted name is appended twice.
					if(position.getName().compareTo(sStanowisko) == 0) {
						if(sResult.length() != 0) {
							sResult = sResult.append(";");
						}					
						sResult = sResult.append(user.getUserName());
					}
				}
			}	
			
			log.debug("sResult:" + sResult);
		}
		else {
			log.warn("Błędne wywołanie funkcji. Nie podano BU.");
			return null;
		}
		
		return sResult.toString();
	}

	/**
	 * hmScalars maps column aliases to Hibernate types that decide the Java type of each value.
	 * Any failure returns null, so callers must tell null apart from an empty result.
	 */
	public static List<Map<String, Object>> executeQuery(String query, HashMap<String, Type> hmScalars) {
		
		log.info("************************* executeQuery() ********************");
		
		try {
			SQLBuilder sqlBuilder = new SQLBuilder(query);
			sqlBuilder.setScalars(hmScalars);

			SQLFinder finder = FinderFactory.getSQLFinder();
			List<Map<String, Object>> data = finder.find(sqlBuilder);			
			
			return data;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Returns true only when at least one row changed, so false covers both zero matching rows and
	 * any logged failure.
	 */
	public static boolean executeUpdateQuery(String query) {
		log.info("************************* executeUpdateQuery() ********************");
		
		boolean bResult = false;
		Connection con = null;
		Statement stmt = null;
		
		try {
			log.debug("query:" + query);
			DataSource dataSource = DataSourceFactory.getDataSource();
					
			con = dataSource.getConnection();	        	        
	        stmt = con.createStatement();
	        
	        int iResult = stmt.executeUpdate(query);
	        
	        log.debug("iResult:" + iResult);
	        if(iResult > 0) {
	        	bResult = true;
	        }
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			// Close errors are logged and do not change the returned result.
			try {
		        if(stmt != null){stmt.close();}
		        if(con!=null){con.close();}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		
		return bResult;
	}	
}
