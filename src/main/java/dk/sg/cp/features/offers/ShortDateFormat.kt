package dk.sg.cp.features.offers

import java.text.DateFormat

/** The day, as a key for events logged once a day. */
val shortDateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
