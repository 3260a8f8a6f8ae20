/*
 * Mutable holder for one title string set at construction.
 */
package com.weldetec.kahvefali.model.reading

class InfoTitleData {
    var title: String

    constructor(title: String) {
        this.title = title
    }
}
