package dk.sg.cp.features.cards

import dk.sg.cp.features.common.ui.CPAddCardActivity

/** The host's add-card screen. */
typealias AddCardActivity = CPAddCardActivity
