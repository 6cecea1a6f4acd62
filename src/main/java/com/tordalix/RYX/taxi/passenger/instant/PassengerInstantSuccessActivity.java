/*
 * Declares an activity that adds nothing to what TaxiM1Activity provides.
 */
package com.tordalix.RYX.taxi.passenger.instant;

import com.tordalix.RYX.taxi.TaxiM1Activity;

public class PassengerInstantSuccessActivity extends TaxiM1Activity {

}
