/*
 * Declares a screen that inherits all its behavior unchanged from TaxiM1Activity.
 */
package com.tordalix.RYX.taxi.passenger.instant;

import com.tordalix.RYX.taxi.TaxiM1Activity;

public class ContactDriverActivity extends TaxiM1Activity {
}
