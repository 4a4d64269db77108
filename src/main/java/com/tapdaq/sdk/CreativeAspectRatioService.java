package com.tapdaq.sdk;

/**
 * Aspect ratio of each creative type: slim creatives are 16:9, fat ones 4:3, on their side in
 * landscape.
 */
final class CreativeAspectRatioService {

  /**
   * This is the height part of the ratio. LANDSCAPE_FAT falls to default, giving 3 over 4.
   */
  static int getAspectRatioHeight(CreativeType creativeType) {
    switch (creativeType) {
      case PORTRAIT_SLIM:
        return 16;
      case PORTRAIT_FAT:
        return 4;
      case LANDSCAPE_SLIM:
        return 9;
      default:
        return 3;
    }
  }

  /**
   * This is the width part. Default covers LANDSCAPE_FAT, so any new type would also get 4.
   */
  static int getAspectRatioWidth(CreativeType creativeType) {
    switch (creativeType) {
      case PORTRAIT_SLIM:
        return 9;
      case PORTRAIT_FAT:
        return 3;
      case LANDSCAPE_SLIM:
        return 16;
      default:
        return 4;
    }
  }
}
