/*
 * Holds one note's fields as strings, including its date text and star flag.
 */
package com.fendetra.lockpad.data;

public  class InfoNoteList {
    public String _note_id;
    public String _note_title;
    public String _note_body;
    public String _note_date;
    public String _note_star;
    public String _note_delete;
}
