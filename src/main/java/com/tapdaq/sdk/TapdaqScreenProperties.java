package com.tapdaq.sdk;

/**
 * Screen shape rules for choosing creatives.
 */
final class TapdaqScreenProperties {

  /**
   * Height over width above this is a slim screen: 16:9 (1.78) is slim, 4:3 (1.33) is fat.
   */
  static final double FAT_VS_SLIM_RATIO_THRESHOLD = 1.5;
}
