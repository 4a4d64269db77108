package com.tapdaq.sdk;

/**
 * The shape of an interstitial creative: portrait or landscape, for a slim or a fat screen.
 */
enum CreativeType {
  PORTRAIT_SLIM, PORTRAIT_FAT, LANDSCAPE_SLIM, LANDSCAPE_FAT;

  /**
   * Landscape picks the row and slim picks the column: of(true, false) is LANDSCAPE_FAT.
   */
  static CreativeType of(boolean landscape, boolean slim) {
    if (landscape) {
      return slim ? LANDSCAPE_SLIM : LANDSCAPE_FAT;
    }
    return slim ? PORTRAIT_SLIM : PORTRAIT_FAT;
  }
}
