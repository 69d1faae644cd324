/*
 * Declares a form action whose behaviour lives in the script named by @ActionsScript. The Java
 * side only registers its id, key-style name and description strings, icon, category and a
 * variable-set destination. It also declares the four parameters the script works with.
 */
package com.valdador.atem.client.process.invoice.actions;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("actions/atem-get-invoices-for-bkd.js")
public class GetInvoicesForBKD {
    
    /**
     * The platform calls this method with a builder to obtain the definition. Each parameter()
     * starts a new parameter and create() closes it, so the chain must keep that pairing. Every
     * parameter is typed VARIABLE rather than STRING, so each refers to a variable instead of a
     * literal text value.
     */
    @Define
    public void action(ActionDefinitionBuilder action) {
        action.id("atem-get-invoices-for-bkd")
            .name("action.atem-get-invoices-for-bkd.name")
            .description("action.atem-get-invoices-for-bkd.desc")
            .icon(SilkIconPack.DATABASE_ADD)
            .category(Categories.CLIENT)
            .destination(ActionDestination.variableSet())
            .parameter()
                .id("sap_no")
                    .name("action.atem-get-invoices-for-bkd.sap_no.name")
                    .description("action.atem-get-invoices-for-bkd.sap_no.desc")
                    .type(Types.VARIABLE)
                    .create()
            .parameter()
                .id("invoice_id")
                    .name("action.atem-get-invoices-for-bkd.invoice_id.name")
                    .description("action.atem-get-invoices-for-bkd.invoice_id.desc")
                    .type(Types.VARIABLE)
                    .create()
            .parameter()
                .id("bu")
                    .name("action.atem-get-invoices-for-bkd.bu.name")
                    .description("action.atem-get-invoices-for-bkd.bu.desc")
                    .type(Types.VARIABLE)
                    .create()
            .parameter()
                .id("first_purchase")
                    .name("action.atem-get-invoices-for-bkd.first_purchase.name")
                    .description("action.atem-get-invoices-for-bkd.first_purchase.desc")
                    .type(Types.VARIABLE)
                    .create();
    }
}
