/*
 * Maps the index tapped in the chooser dialog to a sign-in path: 0 is Facebook, 1 is Google, and
 * any other index does nothing.
 */
package com.dalrodor.wyvern

internal class SignInOptionChooser(private val activity: MainActivity) : (Int) -> Unit {
  override fun invoke(button: Int) {
    when (button) {
      0 -> SignIn.signInWithFacebook(activity)
      1 -> SignIn.signInWithGoogle(activity)
    }
  }
}
