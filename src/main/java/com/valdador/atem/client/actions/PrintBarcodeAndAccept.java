/*
 * Registers a client form action that appears as a button under the client category. Its behaviour
 * comes from the attached script, and the definition method only declares the action's id,
 * translation keys, icon, placement and three parameters.
 */
package com.valdador.atem.client.actions;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("actions/print-barcode-and-accept.js")
public class PrintBarcodeAndAccept {
	@Define
	public void action(ActionDefinitionBuilder action) {   	
		action.id("print-barcode-and-accept")
			.name("action.print-barcode-and-accept.name")
			.description("action.print-barcode-and-accept.desc")
			.icon(SilkIconPack.PRINTER_ADD)
			.category(Categories.CLIENT)
			.destination(ActionDestination.button("button"))
			.parameter()
				.id("zpl-to-print")
				.name("action.print-barcode-and-accept.param.zpl-to-print.name")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("printer")
				.name("action.print-barcode-and-accept.param.printer.name")
				.type(Types.STRING)
				.optional()
				.create()
			.parameter()
				.id("acceptTask")
				.name("action.print-barcode-and-accept.param.acceptTask.name")
				.description("action.print-barcode-and-accept.param.acceptTask.desc")
				.type(Types.BOOLEAN)
				.optional()
				.create();
	}
}
