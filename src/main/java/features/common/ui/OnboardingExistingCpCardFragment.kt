package features.common.ui

import android.os.Bundle
import android.view.View
import dk.sg.cp.AppSettings
import dk.sg.cp.BaseFragment
import dk.sg.cp.databinding.SagFragmentOnboardingCpCardBinding

/** Shows the member's first card from the backend; Continue goes on to add it to scan-and-pay. */
class OnboardingExistingCpCardFragment : BaseFragment<SagFragmentOnboardingCpCardBinding>(SagFragmentOnboardingCpCardBinding::inflate) {

    var onContinue: () -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppSettings.currentUser.cards.firstOrNull()?.let {
            binding.cardBin.text = it.cardBinNumber
            binding.cardExpired.text = it.expirationDate
        }
        binding.btnNext.setOnClickListener { onContinue() }
    }
}
