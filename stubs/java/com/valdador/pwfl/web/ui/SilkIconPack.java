package com.valdador.pwfl.web.ui;

/** Stand-in of the PlusWorkflow host: the icons. */
public enum SilkIconPack {
	PRINTER_ADD, TABLE_EDIT, USER_GO, DATABASE_SAVE, PAGE_WORD, DATABASE_ADD, USER, USER_ADD, APPLICATION_EDIT, MONEY_DOLLAR
}
