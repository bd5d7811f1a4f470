package features.common.ui

import android.os.Bundle
import android.view.View
import dk.sg.cp.BaseFragment
import dk.sg.cp.databinding.SagFragmentEnrollCardsExplainBinding

/** Explains how payment cards are managed before the card is added; Next goes on. */
open class ExplainCardsFragment : BaseFragment<SagFragmentEnrollCardsExplainBinding>(SagFragmentEnrollCardsExplainBinding::inflate) {

    var onNext: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnNext.setOnClickListener { onNext() }
    }
}

/** Explains the permissions the scanner needs; Next goes on. */
class ExplainPermissionsFragment : ExplainCardsFragment()
