package com.weldetec.kahvefali.widget.picker

/** One choice of a picker: its position [id] and the [key] text it shows. */
class PickerItem(val id: Int, val key: String)
