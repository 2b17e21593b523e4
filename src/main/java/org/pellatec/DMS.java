/*
 * Converts angles between decimal degrees, radians and packed sexagesimal doubles, and formats
 * packed values as latitude or longitude text. In a packed DDMM value the number is
 * degrees*100+minutes, and in DDMMSS it is degrees*10000+minutes*100+seconds. Deg2Deg and
 * Deg2DegNSEW always go through radians: DegRad unpacks the input format, then RadDeg packs the
 * output format. The arithmetic helpers unpack both operands to seconds, combine them and repack,
 * so carries between seconds, minutes and degrees come out right.
 */
package org.pellatec;

import java.text.DecimalFormat;

public class DMS {
	double dms;
	/**
	 * Format codes read by DegRad and RadDeg; any other code makes them return the value unchanged
	 * as radians.
	 */
	public static int DD=1;
	public static int DDMM=2;
	public static int DDMMSS=3;

	public DMS(double _dms) {
		dms=_dms;
	}
	
	// converts a lat value to a string in DMS format
	public static String LatToString(double dms,String format) {
		// Fractional seconds are dropped and the sign is split off. For example, -453015.7 gives
		// 453015, then d=45, m=30, s=15, and d becomes -45 so the N/S pattern below prints 45°S.
		double _dms = Math.floor(Math.abs(dms));
		double d = Math.floor(_dms/10000);
		double m = Math.floor((_dms-d*10000)/100);
		double s = Math.floor(_dms - d*10000-m*100);
		d = Math.copySign(d, dms);

		// The negative subpattern prints the hemisphere letter instead of a minus sign; two single
		// quotes in a pattern give one literal quote.
		DecimalFormat dd = new DecimalFormat("00\u00b0N;00\u00b0S");
		DecimalFormat dm = new DecimalFormat("00''");
		DecimalFormat ds = new DecimalFormat("00\"");
		
		// Any format string other than the three codes falls back to degrees, minutes and seconds,
		// with degrees on their own line.
		if (format.equals("DDMMSS")) 
			return dd.format(d)+"\n"+dm.format(m)+ds.format(s);
		else if (format.equals("DDMM")) 
			return dd.format(d)+"\n"+dm.format(m);
		else if (format.equals("DD")) 
			return dd.format(d);
		else
			return dd.format(d)+"\n"+dm.format(m)+ds.format(s);
	}

	// converts a lon value to a string in DMS format
	public static String LonToString(double dms,String format) {
		// Same unpacking as LatToString; a negative value prints with W instead of a minus sign.
		double _dms = Math.floor(Math.abs(dms));
		double d = Math.floor(_dms/10000);
		double m = Math.floor((_dms-d*10000)/100);
		double s = Math.floor(_dms - d*10000-m*100);
		d = Math.copySign(d, dms);

		DecimalFormat dd = new DecimalFormat("00\u00b0E;00\u00b0W");
		DecimalFormat dm = new DecimalFormat("00''");
		DecimalFormat ds = new DecimalFormat("00\"");
		
		if (format.equals("DDMMSS")) 
			return dd.format(d)+"\n"+dm.format(m)+ds.format(s);
		else if (format.equals("DDMM")) 
			return dd.format(d)+"\n"+dm.format(m);
		else if (format.equals("DD")) 
			return dd.format(d);
		else
			return dd.format(d)+"\n"+dm.format(m)+ds.format(s);
	}

	// decimal degrees ...> dd.mm (degrees*100 + minutes)
	public static double D60Dmh(double X) {
		double Xd, Xm, Alpha, Sign;
	  
		if (X >= 0)
			Sign = 1;
		else
			Sign = -1;
		
		// Works on the magnitude and reapplies the sign at the end, so 12.5 gives 1230 (12
		// degrees, 0.5*60=30 minutes) and -12.5 gives -1230.
		Alpha = Math.abs(X);
		Xd = (int)Alpha;
		Xm = (Alpha - Xd) * 60;
	  
		// Carries a full 60 minutes into the degrees so the minutes field stays below 60.
		if( Xm >= 60 ) {
			Xm = 0 ;
			Xd++;
		}
	  
		return (100 * Xd + Xm) * Sign;
	} // D60Dmh(X)

	// dd.mm ...> decimal degrees
	public static double DmhD60(double X) {
		double A, B;
	    
		// trunc rather than floor keeps each part with the sign of X: 1230 gives A=12, B=30,
		// result 12.5; -1230 gives -12 and -30, result -12.5.
		A = trunc( X/100 );
		B = X - 100 * A;
	    
		return A + B/60;
	} // DmhD60(X)
	
	// decimal degrees ...> dd.mmss (degrees*10000 + minutes*100 + seconds)
	public static double D60Dms( double X, int Ndec ) {
		double Alpha, Sign, Xd, Xdm, Xm, Xs, EpsId;

		// Half a unit of the Ndec-th decimal of a second; with Ndec=3 it is 0.005, so seconds of
		// 59.995 or more roll over into the next minute.
		EpsId = 5 / Math.pow(10,Ndec);

		if (X >= 0)
			Sign = 1;
		else
			Sign = -1;
	  
		Alpha = Math.abs( X );
	  
		// Example 12.5125: Xd=12, Xdm=30.75, Xm=30, Xs=0.75*60=45, result 123045.
		Xd = (int)Alpha;
		Xdm = (Alpha - Xd) * 60;
		Xm = (int)(Xdm);
		Xs = (Xdm - Xm) * 60;

		if( Xs >= 60 - EpsId ) {
	        Xs = 0 ;
	        Xm++;
		}

	  	// Second carry, needed when the seconds rollover above pushed the minutes to 60.
	  	if(  Xm >= 60 ) {
	    	Xm = 0 ;
	    	Xd++;
	  	}

	  	return (Xs + 10000 * Xd + 100 * Xm) * Sign;
	} // D60Dms(X)
	  
	// rounds towards zero
	public static double trunc(double a) {
		if (a >= 0)
			return Math.floor(a);
		else
			return Math.ceil(a);
	}
	
	// dd.mmss ...> decimal degrees
	public static double DmsD60(double X) {
		double A, B, C;
	    
		// Each field is truncated toward zero so negative packed values unpack with matching
		// signs; 123045 gives A=12, B=30, C=45, i.e. 12.5125 degrees.
		A = trunc( X/10000 );
		B = trunc( (X - 10000 * A)/100 );
		C = X - (10000 * A + 100 * B);
	    
		return A + B/60 + C/3600;
	} // DmsD60(X)
	
	
	// parses a value suffixed by N, S, E or W; S and W give negative values
	public static double Deg2DegNSEW(String dmsns, int input_format, int output_format) {
		double X =0;
		// Everything but the last character must parse as a double; "4530S" with DDMM input
		// becomes -4530, which DegRad reads as -45.5 degrees.
		X = Double.valueOf(dmsns.substring(0,dmsns.length()-1)).doubleValue();

		if ((dmsns.charAt(dmsns.length()-1)=='S') || (dmsns.charAt(dmsns.length()-1)=='W')) 
			X = -X;

		return RadDeg(DegRad(X,input_format),output_format);
	}

	public static double Deg2Deg(double X, int input_format, int output_format) {
		return RadDeg(DegRad(X,input_format),output_format);
	}

	// degree conversion in radians
	public static double DegRad(double X, int input_format) {
		// Input in a format other than DD, DDMM or DDMMSS is taken as already in radians.
		double deg_to_rad_ratio = Math.PI / 180;
		
		if (input_format == DDMMSS)
			return DmsD60(X) * deg_to_rad_ratio;	
		else if (input_format == DDMM)
			return DmhD60(X) * deg_to_rad_ratio;
		else if (input_format == DD)
			return X * deg_to_rad_ratio;
		else 
			return X;
	}

	// radian conversion in degrees
	public static double RadDeg(double X, int format) {
		double rad_to_deg_ratio = 180 / Math.PI ;
		
		// DDMMSS output is packed by D60Dms with Ndec=3, so seconds within 0.005 of 60 carry into
		// the minutes.
		if (format == DDMMSS)
			return D60Dms(X * rad_to_deg_ratio,3);	
		else if (format == DDMM)
			return D60Dmh(X * rad_to_deg_ratio);
		else if (format == DD)
			return (X * rad_to_deg_ratio);
		else
			return X;
	}
	
	/**
	 * These getters read a packed DDMMSS value field by field, truncating toward zero; 123045.7
	 * gives 12, 30 and 45, with the fraction of a second dropped.
	 */
	public static double getDegrees(double _dms) {
		return (trunc(_dms/10000));
	}

	public static double getMinutes(double _dms) {
		return (trunc((_dms-getDegrees(_dms)*10000)/100));
	}

	public static double getSeconds(double _dms) {
		return trunc(_dms - getDegrees(_dms)*10000-getMinutes(_dms)*100);
	}
	
	/**
	 * 123045 gives 3600*12+60*30+45 = 45045 seconds.
	 */
	public static double toSeconds(double _dms) {
		return 3600*getDegrees(_dms)+60*getMinutes(_dms)+getSeconds(_dms);
	}

	/**
	 * Inverse of toSeconds: 45045 gives degrees 12, minutes trunc(1845/60)=30 and seconds 45,
	 * packed as 123045; fractional seconds are kept.
	 */
	public static double getDMS(double seconds) {
		double degrees = trunc(seconds/3600);
		double minutes = trunc((seconds-degrees*3600)/60);
		double seconds2 = (seconds-(degrees*3600+minutes*60));
				 
		return (degrees * 10000 + minutes * 100 + seconds2);
	}
	
	/**
	 * 
	 * @param _dms1
	 * @param _dms2
	 * @return _dms1+_dms2
	 */
	
	public static double add (double _dms1, double _dms2) {
		// Going through seconds makes the carries work: 40 seconds plus 30 seconds is 70 seconds,
		// which repacks as 110 (1 minute 10 seconds).
		double sum = toSeconds(_dms1)+toSeconds(_dms2);
		return getDMS(sum);
	}
	
	public static double subtract (double _dms1, double _dms2) {
		// A negative difference repacks with every field negative because getDMS truncates toward
		// zero: -70 seconds gives 0, -1 and -10, i.e. -110.
		double sub = toSeconds(_dms1)-toSeconds(_dms2);
		return  getDMS(sub);
	}

	public static double multiply (double _dms1, double _dms2) {
		double mul = toSeconds(_dms1)*toSeconds(_dms2);
		return getDMS(mul);
	}
	
	public static double divide (double _dms1, double _dms2) {
		double div =toSeconds(_dms1)/toSeconds(_dms2);
		return getDMS(div);
	}

}
