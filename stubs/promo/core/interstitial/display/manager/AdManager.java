/* Stand-in for the interstitial-ad manager (promo.core.interstitial.display.manager.AdManager); the editor only
 * declares a field of this type. */
package promo.core.interstitial.display.manager;

public class AdManager {
}
