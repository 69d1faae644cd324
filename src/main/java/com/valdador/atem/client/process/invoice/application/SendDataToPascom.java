/*
 * Exports vehicle cost lines from a workflow activity into an external database, as a workflow
 * application the platform runs through the static execute method. It reads the activity's process
 * variables, where each per-item variable holds a semicolon-separated list with one entry per line
 * item. It fills placeholders in an SQL template fetched by name and runs one update for each item
 * whose group is "2 Samochody". The process id decides which variables feed which placeholders. If
 * anything fails after the template is loaded, a second named query deletes rows for the document
 * and the original error is rethrown, and a connection that was opened is closed in a finally
 * block.
 */
package com.valdador.atem.client.process.invoice.application;

import com.plusmpm.CUF.database.externalDBConf.ExternalDBConf;
import com.plusmpm.CUF.database.externalDBConf.ExternalDBConfManager;
import com.plusmpm.CUF.database.queryDataChooser.QueryDataChooser;
import com.plusmpm.CUF.database.queryDataChooser.QueryDataChooserManager;
import com.plusmpm.util.MathFunctions;
import com.valdador.atem.client.Categories;
import com.valdador.atem.client.utils.IntegrationManager;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Registered as a workflow application: definition supplies its metadata and execute does the
 * work, keeping its working values in locals.
 */
@Application
public class SendDataToPascom {
	
	private static Logger log = Logger.getLogger(SendDataToPascom.class);
	
	/**
	 * Name under which QueryDataChooserManager stores the insert template; only the first match is
	 * used, and the placeholders it may contain are the ones filled in execute.
	 */
	public static String _queryName = "eksport_pascom_line";
	/**
	 * Name of the cleanup template, used only after a failed export; its <numer_dokumentu>
	 * placeholder receives the document number of the process.
	 */
	public static String _removequeryName = "eksport_pascom_remove";
	/**
	 * Formats the export day as year-month-day for <data_kosztu> in the settlement branches; the
	 * pattern yields only digits and hyphens, so its output goes into the template without
	 * sqlValue.
	 */
	public static SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Turns a value into text for a quoted SQL literal and for replaceAll: single quotes are
	 * doubled so they stay inside the literal, then Matcher.quoteReplacement escapes backslashes
	 * and dollar signs, which replaceAll would otherwise read as escapes or group references.
	 * Example: A'B$1 becomes A''B\$1 as the replacement and A''B$1 in the final query. A null
	 * value becomes the text null.
	 */
	private static String sqlValue(Object value) {
		return Matcher.quoteReplacement(String.valueOf(value).replace("'", "''"));
	}

    /**
     * Registers the application under the id send-data-to-pascom with message keys for its name
     * and description, an edit icon and the client category.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("send-data-to-pascom")
		        .name("application.send-data-to-pascom.name")
        		.description("application.send-data-to-pascom.desc")
                .icon(SilkIconPack.APPLICATION_EDIT)
                .category(new Category[]{Categories.CLIENT});
    }

    /**
     * Runs the export for the current process and activity. It throws, among other cases, when the
     * insert template is missing, when the process id matches none of ob_faktur, rozl_zal or
     * rozl_deleg, or when any insert fails. When no connection settings exist, it returns normally
     * and leaves only a process comment.
     */
    public static void execute(ActivityContextMap activityContextMap) throws Exception {
        String sProcessId = activityContextMap.getProcessId();
        String sActivityId = activityContextMap.getActivityId();

        log.info("************ SendDataToPascom - processid: " + sProcessId + "************");

        // Declared outside the try so the finally block can close it on every path; it stays null
        // when no connection settings are found.
        Connection con = null;
        try {
            // Process variables by name; every value below is read through toString, so a variable
            // holding null throws a NullPointerException at that call.
            Map<String, Object> activityMap = ServiceFactory.getActivityService().getActivityContext(sProcessId, sActivityId);

            List<ExternalDBConf> conParameterList = null;
            log.info("SendDataToPascom: Pobieranie parametrow polaczenia z zewnetrzna baza danych dla identyfikatora: " + IntegrationManager._eksport_pascom);
            // Connection settings are looked up by the integration name, and only the first entry
            // of the list is used.
            conParameterList = ExternalDBConfManager.getExternalDBConfForName(IntegrationManager._eksport_pascom);

            if (conParameterList!=null && conParameterList.size()>0){
                log.info("SendDataToPascom: Laczenie z baza ");
                con = IntegrationManager.connectToExternalDB(conParameterList.get(0));

                //get query
                log.debug("SendDataToPascom: Pobieranie zapytania dla identyfikatora: " + _queryName);
                // The insert template is fetched after connecting, so a missing template still
                // passes through finally, which closes the connection.
                List<QueryDataChooser> sQueries = QueryDataChooserManager.getQueryDataChooserForName(_queryName);

                if (sQueries != null && sQueries.size()>0){
                    String sQueryLines = sQueries.get(0).getQuery();
                    log.debug("SendDataToPascom: Zapytanie dla eksportu linii " + sQueryLines);

                    String[] tNrRej,tMpk,tLitraz,tKwotaNetto,tOpis,tNrFaktury,tKwotaBrutto,tNip;
                    int rowsCount;
                    String sNrDokumentu;
                    String sNrDelegacji;
                    String sNazwaDostawcy;
                    String sNip;
                    Date date;
                    String currentDate ;
                    // All row writing sits in this try, so any failure, including a malformed
                    // number or a short list, runs the cleanup query in the catch below before the
                    // error is rethrown.
                    try{
                        // The branch is picked by substring, and ob_faktur is tested first, so an
                        // id containing several markers takes the first one matched.
                        if (sProcessId.contains("ob_faktur"))
                        {
                            log.debug("SendDataToPascom: eksport dla procesu "+sProcessId);
                            log.debug("nr_rej_pojazdu: "+activityMap.get("nr_rej_pojazdu").toString());

                            // An empty vehicle list means there is nothing to export; here that is
                            // an error, while the two settlement branches below just skip the
                            // loop.
                            if (activityMap.get("nr_rej_pojazdu").toString().length()>0){
                                // Limit -1 keeps trailing empty entries so positions stay aligned
                                // across lists: "A;B;" gives three entries, the last one empty.
                                // Every list is indexed by positions of the vehicle list, so a
                                // shorter list throws ArrayIndexOutOfBoundsException and leads to
                                // cleanup.
                                tNrRej = activityMap.get("nr_rej_pojazdu").toString().split(";", -1);
                                tMpk = activityMap.get("mpk").toString().split(";", -1);
                                tLitraz = activityMap.get("litraz").toString().split(";", -1);
                                tKwotaNetto = activityMap.get("akwota_netto").toString().split(";", -1);
                                tOpis = activityMap.get("opis").toString().split(";", -1);

                                rowsCount = tNrRej.length;

                                sNazwaDostawcy = activityMap.get("Nazwa_dostawcy").toString();
                                sNip = activityMap.get("nip").toString();

                                // Invoice-level values are filled into the shared template once,
                                // before the loop. In this branch the supplier name goes to
                                // <kontrahent_nazwa>, while the NIP fills both <kontrahent_skrot>
                                // and <kontrahent_nip>.
                                sQueryLines = sQueryLines.replaceAll("<kontrahent_nazwa>", sqlValue(sNazwaDostawcy));
                                sQueryLines = sQueryLines.replaceAll("<kontrahent_skrot>", sqlValue(sNip));
                                sQueryLines = sQueryLines.replaceAll("<kontrahent_nip>", sqlValue(sNip));
                                sQueryLines = sQueryLines.replaceAll("<nr_faktury>",  sqlValue(activityMap.get("Nr_faktury").toString()));
                                sQueryLines = sQueryLines.replaceAll("<data_kosztu>", sqlValue(activityMap.get("data_wystawienia_faktury").toString()));

                                // <uwagi> carries Numer_dokumentu, the same variable the cleanup
                                // query receives as <numer_dokumentu> in this branch.
                                sQueryLines = sQueryLines.replaceAll("<uwagi>", sqlValue(activityMap.get("Numer_dokumentu").toString()));

                                for (int i = 0; i < rowsCount; i++){
                                    // Only entries whose group is exactly "2 Samochody" are
                                    // written; compareTo is case-sensitive and does not trim, so
                                    // "2 samochody" or a trailing space skips the row.
                                    if(tOpis[i].compareTo("2 Samochody")==0){
                                        // Each row starts again from the invoice-level template,
                                        // which the loop never changes, so placeholders filled for
                                        // one row do not carry into the next.
                                        String sQuery = sQueryLines;

                                        sQuery = sQuery.replaceAll("<nr_rejestracyjny>", sqlValue(tNrRej[i]));
                                        sQuery = sQuery.replaceAll("<grupa_kosztow>", sqlValue(tMpk[i]));
                                        // The VAT rate is fixed at 23 for every row.
                                        sQuery = sQuery.replaceAll("<stawka_vat>", "23");

                                        // An empty or "0" litre amount is sent as 1.0; any other
                                        // value, including "0.0", passes through unchanged.
                                        String sLitraz = tLitraz[i];
                                        if (sLitraz.compareTo("")==0 || sLitraz.compareTo("0")==0)
                                            sLitraz = "1.0";
                                        sQuery = sQuery.replaceAll("<ilosc>", sqlValue(sLitraz));

                                        // An empty net amount becomes 0.0; any other text is
                                        // inserted as given, without being parsed.
                                        String sKwotaNetto = tKwotaNetto[i];
                                        if (sKwotaNetto.compareTo("")==0)
                                            sKwotaNetto = "0.0";
                                        sQuery = sQuery.replaceAll("<koszt_waluta>", sqlValue(sKwotaNetto));

                                        log.debug("SendDataToPascom: Zapytanie eksportujace: " + sQuery);
                                        //insert to database
                                        IntegrationManager.executeUpdateQuery(con, sQuery);
                                        log.info("SendDataToPascom: Dodano pozycje ");
                                    } else {
                                        log.info("SendDataToPascom: Pomijam pozycje - nie nalezy do grupy '2 Samochody' ");
                                    }
                                }
                            } else {
                                // Thrown inside the try, so this case also runs the cleanup query
                                // before the error is rethrown.
                                String sMess = "Brak pozycji zlecen do eksportu";
                                {
                                    throw new Exception(sMess);
                                }
                            }
                        } else if (sProcessId.contains("rozl_zal"))
                        {
                            log.debug("SendDataToPascom: eksport dla procesu "+sProcessId);
                            log.debug("nr_rej_pojazdu: "+activityMap.get("nr_rej_pojazdu").toString());
                            // Unlike ob_faktur, an empty list here exports nothing and still
                            // reaches the completion log.
                            if (activityMap.get("nr_rej_pojazdu").toString().length()>0){
                                // In settlements each row has its own invoice number and NIP, so
                                // these are per-row lists as well.
                                tNrFaktury = activityMap.get("nr_faktury").toString().split(";", -1);
                                tNrRej = activityMap.get("nr_rej_pojazdu").toString().split(";", -1);
                                tMpk = activityMap.get("mpk").toString().split(";", -1);
                                tLitraz = activityMap.get("litraz").toString().split(";", -1);
                                tKwotaBrutto = activityMap.get("kw_brutto_fakt").toString().split(";", -1);
                                tOpis = activityMap.get("opis_grupa").toString().split(";", -1);
                                tNip = activityMap.get("nip").toString().split(";", -1);

                                rowsCount = tNrRej.length;

                                // The cost date is the day the export runs, not a date taken from
                                // the process variables.
                                date = new Date();
                                currentDate = _sdf.format(date);

                                sNrDokumentu = activityMap.get("nr_dokumentu").toString();

                                // Only the date and document number are shared across rows here;
                                // the contractor and invoice placeholders are filled per row.
                                sQueryLines = sQueryLines.replaceAll("<data_kosztu>", currentDate);
                                sQueryLines = sQueryLines.replaceAll("<uwagi>", sqlValue(sNrDokumentu));

                                for (int i = 0; i < rowsCount; i++){
                                    if(tOpis[i].compareTo("2 Samochody")==0){
                                        String sQuery = sQueryLines;

                                        // The row's NIP fills the name, short-name and NIP
                                        // placeholders alike.
                                        sQuery = sQuery.replaceAll("<kontrahent_nazwa>", sqlValue(tNip[i]));
                                        sQuery = sQuery.replaceAll("<kontrahent_skrot>", sqlValue(tNip[i]));
                                        sQuery = sQuery.replaceAll("<kontrahent_nip>", sqlValue(tNip[i]));
                                        sQuery = sQuery.replaceAll("<nr_faktury>",  sqlValue(tNrFaktury[i]));

                                        sQuery = sQuery.replaceAll("<nr_rejestracyjny>", sqlValue(tNrRej[i]));
                                        sQuery = sQuery.replaceAll("<grupa_kosztow>", sqlValue(tMpk[i]));
                                        sQuery = sQuery.replaceAll("<stawka_vat>", "23");

                                        String sLitraz = tLitraz[i];
                                        // Here "", "0.0" and "0,0" become 1.0, but a plain "0" is
                                        // kept, which differs from the ob_faktur branch.
                                        if (sLitraz.compareTo("")==0 || sLitraz.compareTo("0.0")==0 || sLitraz.compareTo("0,0")==0)
                                            sLitraz = "1.0";
                                        sQuery = sQuery.replaceAll("<ilosc>", sqlValue(sLitraz));

                                        String sKwotaBrutto = tKwotaBrutto[i];
                                        if (sKwotaBrutto.compareTo("")==0)
                                            sKwotaBrutto = "0.0";
                                        // Net is derived from gross at the fixed 23% rate and
                                        // rounded by MathFunctions.round with a precision of 2:
                                        // gross "123.00" gives 123.0 / 1.23 = 100.0, sent as
                                        // "100.0". Double.parseDouble accepts only a dot, so
                                        // "123,00" throws NumberFormatException and triggers
                                        // cleanup. Double.toString yields no quote, backslash or
                                        // dollar, so sqlValue is not needed.
                                        String sKwotaNetto = Double.toString(MathFunctions.round(Double.parseDouble(sKwotaBrutto)/1.23,2));
                                        sQuery = sQuery.replaceAll("<koszt_waluta>", sKwotaNetto);

                                        log.debug("SendDataToPascom: Zapytanie eksportujace: " + sQuery);
                                        //insert to database
                                        IntegrationManager.executeUpdateQuery(con, sQuery);
                                        log.info("SendDataToPascom: Dodano pozycje ");
                                    } else {
                                        log.info("SendDataToPascom: Pomijam pozycje - nie nalezy do grupy '2 Samochody' ");
                                    }
                                }
                            }
                        } else if (sProcessId.contains("rozl_deleg"))
                        {
                            // Same steps as the rozl_zal branch, except that the shared document
                            // number comes from nr_delegacji.
                            log.debug("SendDataToPascom: eksport dla procesu "+sProcessId);
                            log.debug("nr_rej_pojazdu: "+activityMap.get("nr_rej_pojazdu").toString());
                            if (activityMap.get("nr_rej_pojazdu").toString().length()>0){
                                tNrFaktury = activityMap.get("nr_faktury").toString().split(";", -1);
                                tNrRej = activityMap.get("nr_rej_pojazdu").toString().split(";", -1);
                                tMpk = activityMap.get("mpk").toString().split(";", -1);
                                tLitraz = activityMap.get("litraz").toString().split(";", -1);
                                tKwotaBrutto = activityMap.get("kw_brutto_fakt").toString().split(";", -1);
                                tOpis = activityMap.get("opis_grupa").toString().split(";", -1);
                                tNip = activityMap.get("nip").toString().split(";", -1);

                                rowsCount = tNrRej.length;

                                date = new Date();
                                currentDate = _sdf.format(date);

                                // nr_delegacji also becomes the <numer_dokumentu> value of the
                                // cleanup query for this branch.
                                sNrDelegacji = activityMap.get("nr_delegacji").toString();

                                sQueryLines = sQueryLines.replaceAll("<data_kosztu>", currentDate);
                                sQueryLines = sQueryLines.replaceAll("<uwagi>", sqlValue(sNrDelegacji));

                                for (int i = 0; i < rowsCount; i++){
                                    if(tOpis[i].compareTo("2 Samochody")==0){
                                        String sQuery = sQueryLines;
                                        sQuery = sQuery.replaceAll("<kontrahent_nazwa>", sqlValue(tNip[i]));
                                        sQuery = sQuery.replaceAll("<kontrahent_skrot>", sqlValue(tNip[i]));
                                        sQuery = sQuery.replaceAll("<kontrahent_nip>", sqlValue(tNip[i]));
                                        sQuery = sQuery.replaceAll("<nr_faktury>",  sqlValue(tNrFaktury[i]));

                                        sQuery = sQuery.replaceAll("<nr_rejestracyjny>", sqlValue(tNrRej[i]));
                                        sQuery = sQuery.replaceAll("<grupa_kosztow>", sqlValue(tMpk[i]));
                                        sQuery = sQuery.replaceAll("<stawka_vat>", "23");

                                        String sLitraz = tLitraz[i];
                                        if (sLitraz.compareTo("")==0 || sLitraz.compareTo("0.0")==0 || sLitraz.compareTo("0,0")==0)
                                            sLitraz = "1.0";
                                        sQuery = sQuery.replaceAll("<ilosc>", sqlValue(sLitraz));

                                        String sKwotaBrutto = tKwotaBrutto[i];
                                        if (sKwotaBrutto.compareTo("")==0)
                                            sKwotaBrutto = "0.0";
                                        // Gross is converted to net at 23% in the same way as the
                                        // branch above, so the same dot-decimal rule applies.
                                        String sKwotaNetto = Double.toString(MathFunctions.round(Double.parseDouble(sKwotaBrutto)/1.23,2));
                                        sQuery = sQuery.replaceAll("<koszt_waluta>", sKwotaNetto);

                                        log.debug("SendDataToPascom: Zapytanie eksportujace: " + sQuery);
                                        //insert to database
                                        IntegrationManager.executeUpdateQuery(con, sQuery);
                                        log.info("SendDataToPascom: Dodano pozycje ");
                                    } else {
                                        log.info("SendDataToPascom: Pomijam pozycje - nie nalezy do grupy '2 Samochody' ");
                                    }
                                }
                            }
                        } else {
                            // A process id with none of the three markers is rejected, and the
                            // catch below still runs the cleanup query.
                            String sMess = "Brak pozycji zlecen do eksportu";
                            {
                                throw new Exception(sMess);
                            }
                        }
                        log.info("SendDataToPascom: Dodawanie pozycji ZAKONCZONE ");
                    } catch(Exception e){
                        // The original error is logged here and rethrown after cleanup, so the
                        // outcome of the cleanup never replaces it.
                        log.error("SendDataToPascom: Eksport danych zakonczony niepowodzeniem : " + e.getMessage(), e);

                        // Cleanup has its own try, so a failure while deleting is only logged and
                        // cannot hide the export error.
                        try{
                            log.info("SendDataToPascom: Usuwanie linii  o nr rejestracyjnym: ");
                            // The cleanup template is fetched by name; an empty or null result
                            // makes the get(0) call throw, and the inner catch only logs that.
                            sQueries = QueryDataChooserManager.getQueryDataChooserForName(_removequeryName);
                            String sQueryRemove = sQueries.get(0).getQuery();

                            // The document number is chosen by the same process-id markers as the
                            // export, so the delete receives the value that was written into
                            // <uwagi>.
                            if (sProcessId.contains("ob_faktur"))
                            {
                                sQueryRemove = sQueryRemove.replaceAll("<numer_dokumentu>", sqlValue(activityMap.get("Numer_dokumentu").toString()));
                            } else if (sProcessId.contains("rozl_zal"))
                            {
                                sQueryRemove = sQueryRemove.replaceAll("<numer_dokumentu>", sqlValue(activityMap.get("nr_dokumentu").toString()));
                            } else if (sProcessId.contains("rozl_deleg"))
                            {
                                sQueryRemove = sQueryRemove.replaceAll("<numer_dokumentu>", sqlValue(activityMap.get("nr_delegacji").toString()));
                            }

                            log.info("SendDataToPascom: REMOVE LINES query - "+sQueryRemove);
                            // Uses the same connection as the inserts; it is still open because it
                            // is closed only in finally.
                            IntegrationManager.executeUpdateQuery(con, sQueryRemove);
                            log.info("SendDataToPascom: Pozycje usunieto ");
                        } catch(Exception e1){
                            log.error("SendDataToPascom: Usuwanie nie powiodlo sie: "+e1.getMessage(), e1);
                        }
                        throw e;
                    }
                } else {
                    String sMess = "Brak zapytania dla identyfikatora: " + _queryName;
                    log.error(sMess);
                    throw new Exception(sMess);
                }
            } else{
                // Without connection settings nothing is exported and no exception is thrown; the
                // problem is only logged and recorded as a process comment.
                String sMess = "Brak konfiguracji polaczenia z baza dla : " + IntegrationManager._eksport_pascom;
                log.error(sMess);

                // The comment is attached to the current process and activity, stamped with the
                // current time in milliseconds and attributed to the user id admin.
                Comment comment = new Comment();
                comment.setActivityId(sActivityId);
                comment.setProcessId(sProcessId);
                comment.setTimestamp(new Date().getTime());
                comment.setUserId("admin");
                comment.setComment(sMess);
                ServiceFactory.getCommentService().createComment(comment);
            }
        } catch (Exception e) {
            // Every failure passes through here, including ones already logged by the inner
            // handlers, and is rethrown to the workflow engine.
            log.error("SendDataToPascom - BLAD WYSYLANIA DANYCH DLA PROCESU " + sProcessId + ". Blad: " + e.getMessage(), e);
            throw e;
        } finally{
            // Runs on success and failure alike; con is null when no settings were found or when
            // the call failed before a connection was returned.
            if (con != null){
                log.info("SendDataToPascom - zamykanie polaczenia.");
                IntegrationManager.disconnect(con);
            }
        }
    }
	
	
}
