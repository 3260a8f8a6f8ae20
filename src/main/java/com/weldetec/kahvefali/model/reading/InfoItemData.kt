/*
 * Mutable holder for one info string set at construction.
 */
package com.weldetec.kahvefali.model.reading

class InfoItemData {
    var info: String

    constructor(info: String) {
        this.info = info
    }
}
