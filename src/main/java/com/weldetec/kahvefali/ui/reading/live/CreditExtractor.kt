/*
 * Function object that reads a user's credit, giving null for a null user.
 */
package com.weldetec.kahvefali.ui.reading.live

import com.weldetec.kahvefali.model.user.User

object CreditExtractor : (User?) -> Int? {
    override fun invoke(user: User?) = user?.credit
}
