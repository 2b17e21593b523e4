/*
 * Converts between geodetic latitude and longitude in radians and plane northing and easting in
 * metres, for direct Mercator, UTM or transverse Mercator, Cassini, Lambert conic, and oblique or
 * polar stereographic projections. All state is static, so every instance and caller shares one
 * active ellipsoid and one active projection. The order of calls matters: set_ellipsoid or
 * set_datum fills SEQ, Effe and EC2, and set_projection or direct field writes set the origin,
 * then PrjPar derives the per-projection constants. After that, GeoPrj writes CN and CE, and
 * PrjGeo writes CF and CL. The remaining helpers convert angles between radians and packed DDMMSS
 * or DDMM decimals.
 */
package org.pellatec.map;

/**
 * Geographic projection functions.
 *
 * Geographic and cartographic independent routines for WGS84 and INTL.
 * (Map Grid = projection plane and ellipsoid)
 */
public class GeoProjection {

   // Constants

   public static int D_MERC = 1;                            // Mercator
   public static int UTM = 2;                               // UTM
   /**
    * STEREOGRAPHIC and S_POLAR share the value 8, so both reach the same branches. The polar or
    * oblique form is then chosen by INDSTR.
    */
   public static int STEREOGRAPHIC = 8;                     // Stereographic
   public static int S_POLAR = 8;                           // Stereographic Polar
   /**
    * set_datum compares against D_WGS84 and D_ED50, not these two codes.
    */
   public static int WGS84 = 1;
   public static int INTL = 2;
   public static int D_WGS84 = 1;
   public static int D_ED50 = 2;
   /**
    * Packed angle formats for DegRad and RadDeg: DDMMSS writes 44°15'30.5" as 441530.5, DDMM
    * writes 44°15.5' as 4415.5, and DD is plain decimal degrees.
    */
   public static int DDMMSS = 1;
   public static int DDMM = 2;
   public static int DD = 3;

   public static double M_PI = 3.141592653589793;           // PIGRECO
   public static double M_PI_2 = 1.5707963267948966;        // PI Greco over 2
   public static double M_PI_4 = 0.7853981633974483;        // PI Greco over 4
   public static double HALFPI = M_PI_2;
   public static double FORTPI = M_PI_4;
   public static double PI = M_PI;
   public static double PIGREC = M_PI;
   public static double TWOPI = 6.283185307179586;        // 2*PIGRECO
   public static double RAD_TO_DEG = 57.29577951308232;   // 180/PIGRECO
   public static double DEG_TO_RAD = 0.017453292519943295;// PIGRECO/180
   public static double DTOR = DEG_TO_RAD;
   public static double RTOD = RAD_TO_DEG;
   /**
    * One arc second expressed in radians.
    */
   public static double ARCS = DTOR / 3600.0;             // 1/3600. = PIGRECO/648000.
   /**
    * Used both to pull latitudes or longitude offsets just inside ±90° and as the convergence
    * tolerance in QToCf.
    */
   public static double EPSI = 1.0e-27;

   // Global Variables

   public static double SEQ;                               // Equatorial radius
   public static double Effe;                              // Flattening
   /**
    * Computed by set_ellipsoid as Effe * (2 - Effe). PrjPar derives E and the even powers EC4
    * through EC14 from it.
    */
   public static double EC2;                               // Squared eccentricity

   /**
    * set_projection resets this to 1, and PrjPar forces 0.9996 for UTM. GeoPrj multiplies by it,
    * and PrjGeo divides by it first.
    */
   public static double K0;                                // Projection scale factor
   public static double Cf0;                               // Latitude of natural origin
   public static double Cl0;                               // Longitude of natural origin

   /**
    * Standard parallels for the two-parallel Lambert form. Cf1 also serves as PrjPar's fallback
    * sign latitude and is overwritten by the Cassini code in GeoPrj and PrjGeo.
    */
   public static double Cf1;
   public static double Cf2;

   /**
    * Both are added after K0 scaling in GeoPrj and subtracted before unscaling in PrjGeo.
    */
   public static double Cn0;                               // False northing
   public static double Ce0;                               // False easting

   /**
    * Radius of the parallel at Cf0, used only by direct Mercator.
    */
   public static double RayPar;
   public static double E;
   public static double ED;
   /**
    * Powers of EC2, set by PrjPar and consumed by SiLat's series, so PrjPar must run before any
    * inverse.
    */
   public static double EC4;
   public static double EC6;
   public static double EC8;
   public static double EC10;
   public static double EC12;
   public static double EC14;

   /**
    * Coefficients of the UTM inverse series. PrjGeo also builds its sphere radius as SEQ * (1 -
    * EL0).
    */
   public static double EL0;
   public static double EL1;
   public static double EL2;
   public static double EL3;

   /**
    * Coefficients of the UTM forward series and of Emme. P is 1 - P0.
    */
   public static double P;
   public static double P0;
   public static double P2;
   public static double P4;
   public static double P6;
   public static double P8;

   public static double S2Cf0;                             // Serve per conversione Mercator Rettificato (per Cassini)
   public static double Psi0;                              // Latitudine Ridotta Origine - Lambert Conica
   public static double Rho0;                              // Raggio parallelo origine
   public static double XNI;                               // Esponente Rappresentazione
   public static double Emme0;                             // Meridiano Metrico ridotto
   public static double Chi0;                              // Latitudine Conforme Origine - Stereografica Obliqua-Polare
   public static double CChi0;
   public static double SChi0;                             // Stereografica Polare
   /**
    * Polar stereographic constant chosen so that the plane radius equals PolCos * exp(-isometric
    * latitude).
    */
   public static double PolCos;
   public static double SB0;
   public static double CB0;

   /**
    * Plane radius shared as scratch by the Lambert and polar stereographic code, overwritten on
    * each call.
    */
   public static double XRho;                              // Lambert Conica

   public static double Enne0;                             // Cassini
   public static double C1;                                // Stereografica Obliqua
   public static double Psi1;                              // Conica: Latitudini Standard come Latitudini Ridotte
   public static double Psi2;

   public static double ENCf1;
   public static double ENCf2;

   public static int Kprj;

   /**
    * Set to 1 by PrjPar, and to 0 only when a projection code of 5 or more has a negative
    * reference latitude.
    */
   public static int LATN;
   /**
    * 1 selects Lambert with one standard latitude at Cf0; any other value uses Cf1 and Cf2.
    */
   public static int INDLAM;
   /**
    * 1 selects the polar stereographic form; any other value selects the oblique form.
    */
   public static int INDSTR;

   /**
    * Zone number parsed from a "u" projection string.
    */
   public static int ZONE;

   public static double CSign;

   // Cartographic coordinates global variables

   public static double CF;
   /**
    * CF and CL receive latitude and longitude in radians from PrjGeo. CN and CE receive northing
    * and easting from GeoPrj, and each call overwrites them.
    */
   public static double CL;
   public static double CN;
   public static double CE;

   /**
    * Read by the "t" projection as Ce0 and Cn0. They are mutable: testPrj sets FNORTH to
    * 10,000,000 for southern input, which then persists.
    */
   public static double FEAST = 500000.0;                  // Standard Feast
   public static double FNORTH = 0.0;                      // Standard Fnorth

   // Math functions

   public static double sinh(double X) {
      return (Math.exp(X) - Math.exp(-X)) / 2.0;
   }

   public static double cosh(double X) {
      return (Math.exp(X) + Math.exp(-X)) / 2.0;
   }

   /**
    * Defined for |X| < 1. At X = 1 the quotient is infinite and the result is positive infinity.
    */
   public static double atanh(double X) {
      return Math.log((1 + X) / (1 - X)) * 0.5;
   }

   /**
    * Exact comparison: it is true only when sin(X) is zero, which lets callers divide by cos(X)
    * instead of sin(X).
    */
   public static boolean TSING(double X) {
      return X == -PIGREC || X == 0.0 || X == PIGREC;
   }

   /**
    * Derives the constants that GeoPrj and PrjGeo read for projection code _Kprj, returning after
    * the matching branch. EC2 and the origin fields must already be set.
    */
   public static void PrjPar(int _Kprj) {

      Kprj = _Kprj;
      E = Math.sqrt(EC2);
      ED = E / 2.0;
      EC4 = EC2 * EC2;
      EC6 = EC4 * EC2;
      EC8 = EC4 * EC4;
      EC10 = EC8 * EC2;
      EC12 = EC6 * EC6;
      EC14 = EC12 * EC2;

      LATN = 1;

      CSign = 1;

      // For codes 5 and above, the sign comes from Cf0, or from Cf1 when Cf0 is zero. For example,
      // Cf0 = -0.7 gives CSign -1 and LATN 0. The Lambert and stereographic branches then reset
      // CSign to 1, so only LATN keeps that sign.
      if (_Kprj >= 5) {

         double CfTmp = Cf0;

         if (CfTmp == 0.0)
            CfTmp = Cf1;

         CSign = CfTmp >= 0.0 ? 1 : -1;

         if (CSign < 0)
            LATN = 0;
      }

      if (_Kprj == D_MERC) {
         // With Cf0 = 0, Enne gives SEQ and cos gives 1, so RayPar equals the equatorial radius.
         RayPar = Enne(Cf0) * Math.cos(Cf0);
         return;
      }

      if (_Kprj == UTM) {
         // This overrides any K0 set earlier, including for the "t" projection string.
         K0 = 0.9996;
         EL0 = 0.25 * EC2 + 3.0 * EC4 / 64.0 + 5.0 * EC6 / 256.0 +
            175.0 * EC8 / 16384.0;
         EL1 = EC4 / 24.0 + 35.0 * EC6 / 768.0 + 71.0 * EC8 / 1536.0;
         EL2 = 127.0 * EC6 / 5808.0 + 9803.0 * EC8 / 185856.0;
         EL3 = 33239.0 * EC8 / 1626240.0;
         P0 = EL0 + 441.0 * EC10 / 65536.0;
         P = 1 - P0;
         P2 = 13.0 * EC4 / 96.0 + 59.0 * EC6 / 384.0 + 1307.0 * EC8 / 8192.0 +
            15943.0 * EC10 / 98304.0;
         P4 = 61.0 * EC6 / 480.0 + 609.0 * EC8 / 2048.0 + 20627.0 * EC10 / 40960.0;
         P6 = 49561.0 * EC8 / 322560.0 + 104393.0 * EC10 / 184320.0;
         P8 = 34729.0 * EC10 / 161280.0;
         return;
      }

      // Cassini

      if (_Kprj == 4) {
         // Cassini keeps the meridian radius, the normal radius and sin(2 * Cf0) at the origin for
         // its northing series.
         Rho0 = Erre(Cf0);
         Enne0 = Enne(Cf0);
         S2Cf0 = Math.sin(2 * Cf0);
         return;
      }

      if (_Kprj == 5) {

         CSign = 1;

         // Psi0 is the isometric latitude of the origin.
         Psi0 = Elle(CSign * Cf0);

         if (INDLAM == 1) {                          // Una latitudine standard (come latitudine ridotta)
            // With one standard latitude the cone constant is sin(Cf0), for example about 0.6947
            // at 44°, and Rho0 is N * cot(Cf0).
            XNI = Math.sin(CSign * Cf0);
            Rho0 = Enne(CSign * Cf0) / Math.tan(CSign * Cf0);
         }
         else {                                      // Due Latitudini standard (latitudini ridotte)
            double Psi1 = Elle(CSign * Cf1);
            Psi2 = Elle(CSign * Cf2);
            ENCf1 = Enne(CSign * Cf1) * Math.cos(CSign * Cf1);
            ENCf2 = Enne(CSign * Cf2) * Math.cos(CSign * Cf2);
            // The cone constant is the log ratio of the two parallel radii over their isometric
            // latitude difference. C1 then normalises so that GeoPrj's XRho equals Rho0 exactly at
            // Cf0.
            XNI = Math.log(ENCf1 / ENCf2) / (Psi2 - Psi1);
            C1 = Math.exp(-XNI * Psi0);
            Rho0 = ENCf1 / (XNI * Math.exp(-XNI * Psi1)) * C1;
         }

         return;
      }

      if (_Kprj == STEREOGRAPHIC) {

         CSign = 1;

         if (INDSTR == 1) {                          // Polare
            double SinCf0 = Math.sin(CSign * Cf0);
            // At the pole, SinCf0 is 1, so PolCos = 2 * SEQ * ((1 - E) / (1 + E))^ED / sqrt(1 -
            // EC2).
            PolCos = SEQ * (1 + SinCf0) * Math.pow(1 - E * SinCf0, ED) /
                    (Math.sqrt(1 - EC2 * SinCf0 * SinCf0) *
                    Math.pow(1 + E * SinCf0, ED));
         }
         else {
            // For the oblique form these store the conformal latitude of the origin and its cosine
            // and sine. For example, Cf0 = 0 gives Chi0 = 0, CChi0 = 1, SChi0 = 0 and C1 = 2 *
            // SEQ.
            Chi0 = Chi(CSign * Cf0);
            CChi0 = Math.cos(Chi0);
            SChi0 = Math.sin(Chi0);
            C1 = 2 * Enne(CSign * Cf0) * Math.cos(CSign * Cf0);
         }

         return;
      }
   }

   /**
    * Forward projection of latitude Cfp and longitude Clp, both in radians, into CN and CE, using
    * the constants left by PrjPar. For an unmatched Kprj the method returns with CN and CE
    * unchanged.
    */
   public static void GeoPrj(int Kprj, double Cfp, double Clp) {

      double Cf = Cfp;
      double Cl = Clp;

      CSign = 1;

      double Sign = Cf >= 0 ? 1 : -1;

      // A latitude beyond ±π/2 is clamped just inside the pole, keeping its sign.
      if (Math.abs(Cf) > HALFPI)
         Cf = Sign * (HALFPI - EPSI);

      // Theta is used as given, with no reduction into ±π.
      double Theta = CSign * (Cl - Cl0);
      double SCl = Math.sin(Theta);
      double CCl = Math.cos(Theta);

      // Mercator Diretto

      if (Kprj == D_MERC) {
         // The northing is the isometric latitude scaled by the parallel radius, and the easting
         // is the arc along that parallel. With INTL and Cf0 = 0, a Theta of 1° gives about
         // 111,324 m before K0 and Ce0 are applied.
         CN = K0 * RayPar * Elle(Cf) + Cn0;
         CE = K0 * RayPar * Theta + Ce0;
         return;
      }

      // UTM

      if (Kprj == UTM) {

         Sign = Theta >= 0 ? 1 : -1;

         // At exactly 90° from the central meridian CCl would be zero, and the atan below would
         // divide by it.
         if (Math.abs(Theta) == HALFPI)
            Theta -= Sign * EPSI;

         double Psi = Elle(Cf);
         double ShPsi = sinh(Psi);
         double ChPsi = cosh(Psi);

         double CcLsq = QUAD(CCl);

         double Sh2Psi = sinh(2 * Psi);
         double S2Cl = Math.sin(2 * Theta);

         double SinL = SCl / ChPsi;
         double SinLsq = QUAD(SinL);
         double CosLsq = 1 - SinLsq;
         double ChPcl4 = Math.pow(ChPsi, 4) * QUAD(CosLsq);

         // CfS and ClS are the spherical transverse Mercator coordinates computed from the
         // isometric latitude. A, B, C and D build the ellipsoidal correction.
         double CfS = Math.atan(ShPsi / CCl);
         double ClS = atanh(SinL);

         double A = ShPsi * CCl * (1 + SinLsq) / (QUAD(ChPsi) * QUAD(CosLsq));
         double B = SinL * (CcLsq - QUAD(ShPsi)) / (QUAD(ChPsi) * QUAD(CosLsq));

         double C = (QUAD(Sh2Psi) - QUAD(S2Cl)) / (4 * ChPcl4);
         double D = Sh2Psi * (S2Cl) / (2 * ChPcl4);

         double C2 = QUAD(C);
         double D2 = QUAD(D);
         double CD = C * D;

         // Each SkP and SkD pair holds the real and imaginary parts of (C + iD)^k for k = 0 to 4.
         // The k = 2 imaginary part is written inline as 2 * CD.
         double S0P = 1;
         double S0D = 0;

         double S1P = C;
         double S1D = D;

         double S2P = C2 - D2;

         double S3P = C * (C2 - 3 * D2);
         double S3D = D * (3 * C2 - D2);

         double S4P = QUAD(C2 - D2) - 4 * CD * CD;
         double S4D = 4 * CD * (C2 - D2);

         double SumSP = P0 * S0P - P2 * S1P + P4 * S2P - P6 * S3P + P8 * S4P;
         double SumSD = P0 * S0D - P2 * S1D + P4 * 2 * CD - P6 * S3D + P8 * S4D;

         // The two outputs are the real and imaginary parts of P times the spherical point plus (A
         // + iB) times the series sum. The "u" strings set Cn0 to 0, so southern points get
         // negative northings.
         CN = K0 * SEQ * (P * CfS + A * SumSP - B * SumSD) + Cn0;
         CE = K0 * SEQ * (P * ClS + B * SumSP + A * SumSD) + Ce0;

         return;
      }

      // Cassini

      if (Kprj == 4) {

         double CeTmp;

         // Fixed-point iteration: the first pass, with CeTmp = 0, gives N * cos(Cf) * Theta. Each
         // later pass refines the easting and the foot latitude, which is stored in the shared
         // field Cf1.
         Cf1 = Cf;
         CE = 0;

         while (true) {
            CeTmp = CE;
            double Enne1 = Enne(Cf1);
            double TanCf1 = Math.tan(Cf1);
            CE = Enne1 * Math.cos(Cf1) * Theta +
               (QUAD(CeTmp) * CeTmp * QUAD(TanCf1)) / (3 * QUAD(Enne1));
            // metres: EPSI is below a double's precision here
            if (!(Math.abs(CE - CeTmp) > 1.0e-6))
               break;
            Cf1 = Cf + (QUAD(CE) * TanCf1) / (2 * Erre(Cf1) * Enne1);
         }

         double DtaCf;
         double CnTmp;

         // The northing is found the same way, starting at 0 and iterating the meridian-distance
         // series from Cf1 - Cf0 until the change falls below 1e-6 m.
         CN = 0;
         DtaCf = Cf1 - Cf0;

         do {
            CnTmp = CN;
            CN = Rho0 * DtaCf + (0.75 * EC2 * (QUAD(CnTmp)) * S2Cf0) /
               (Enne0 * (1 - EC2));
         }
         while (Math.abs(CN - CnTmp) > 1.0e-6);

         CN = K0 * CN + Cn0;
         CE = K0 * CE + Ce0;

         return;
      }

      // Lambert AngloSaxon - French

      if (Kprj == 5) {

         // Scaling Theta by the cone constant turns the longitude offset into an angle on the
         // developed cone. In both forms XRho equals Rho0 at Cf0, so the origin point maps to
         // (Cn0, Ce0).
         Theta *= XNI;

         if (INDLAM == 1)
            XRho = Rho0 * Math.exp(-XNI * (Elle(CSign * Cf) - Psi0));
         else
            XRho = Rho0 * Math.exp(-XNI * Elle(CSign * Cf)) / C1;

         CN = K0 * (CSign * (Rho0 - XRho * Math.cos(Theta))) + Cn0;
         CE = K0 * (CSign * (XRho * Math.sin(Theta))) + Ce0;

         return;
      }


      if (Kprj == STEREOGRAPHIC) {

         if (INDSTR == 1) {         // Polare

            // The northing is -XRho * cos, so the central meridian runs from the pole toward
            // negative northings. A point on Cl0 gets CE = Ce0.
            XRho = PolCos * Math.exp(-Elle(CSign * Cf));

            CN = K0 * CSign * (-XRho * CCl) + Cn0;
            CE = K0 * CSign * (XRho * SCl) + Ce0;
         }
         else {                     // Obliqua

            double CfChi = Chi(CSign * Cf);

            double CChi = Math.cos(CfChi);
            double SChi = Math.sin(CfChi);
            double CCh = CChi * CCl;

            // At the origin the denominator is 2 * CChi0 and the northing numerator cancels to
            // zero, so CN = Cn0 and CE = Ce0.
            double A = C1 / (CChi0 * (1 + SChi0 * SChi + CChi0 * CCh));

            CN = K0 * CSign * A * (CChi0 * SChi - SChi0 * CCh) + Cn0;
            CE = K0 * CSign * A * CChi * SCl + Ce0;
         }

         return;
      }
   }

   /**
    * Inverse projection of northing Y and easting X into CF and CL in radians. It removes the
    * false offsets and divides by K0 first. For an unmatched Kprj the method leaves CF and CL
    * unchanged.
    */
   public static void PrjGeo(int Kprj, double Y, double X) {

      double Cn = (Y - Cn0) / K0;
      double Ce = (X - Ce0) / K0;

      // Mercator Diretto

      if (Kprj == D_MERC) {
         // Cn / RayPar is the isometric latitude. SiLat turns it into the sine of the geodetic
         // latitude.
         CF = Math.asin(SiLat(Cn / RayPar));
         CL = Ce / RayPar + Cl0;
         return;
      }

      // UTM

      if (Kprj == UTM) {

         // This maps the plane onto a sphere of radius SEQ * (1 - EL0). F and XL are the spherical
         // latitude and longitude, and U is the isometric latitude of F.
         double R = SEQ * (1 - EL0);
         double CNS = Cn / R;
         double CES = Ce / R;

         double SCNS = Math.sin(CNS);
         double CCNS = Math.cos(CNS);
         double ShCes = sinh(CES);
         double ChCes = cosh(CES);

         double F = Math.asin(SCNS / ChCes);
         double U = Math.log(Math.tan(FORTPI + F / 2.0));

         double XL = Math.atan(ShCes / CCNS);

         double A = SCNS * ChCes;
         double B = CCNS * ShCes;

         double A2 = A * A;
         double A4 = A2 * A2;
         double A6 = A4 * A2;

         double B2 = B * B;
         double B4 = B2 * B2;
         double B6 = B4 * B2;

         // A * XPk and B * XQk are the real and imaginary parts of (A + iB)^(2k + 1). For example,
         // A * XP1 and B * XQ1 come from (A + iB)^3.
         double XP0 = 1;
         double XP1 = A2 - 3 * B2;
         double XP2 = A4 - 10 * A2 * B2 + 5 * B4;
         double XP3 = A6 - 21 * A4 * B2 + 35 * A2 * B4 - 7 * B6;

         double XQ0 = 1;
         double XQ1 = 3 * A2 - B2;
         double XQ2 = 5 * A4 - 10 * A2 * B2 + B4;
         double XQ3 = 7 * A6 - 35 * A4 * B2 + 21 * A2 * B4 - B6;

         CL = XL - B * (EL0 * XQ0 - EL1 * XQ1 + EL2 * XQ2 - EL3 * XQ3) + Cl0;
         CF = Math.asin(SiLat(U - A * (EL0 * XP0 - EL1 * XP1 + EL2 * XP2 - EL3 * XP3)));

         return;
      }

      // Cassini

      if (Kprj == 4) {
         // This closed-form step has no iteration. It estimates the foot latitude from the
         // northing, overwriting the shared Cf1, and then corrects latitude and longitude for the
         // easting.
         Cf1 = Cf0 + (Cn / Rho0) - ((0.75 * EC2 * Cn * Cn * S2Cf0) /
                                    (Rho0 * Enne0 * (1 - EC2)));
         double Enne1 = Enne(Cf1);
         double TanCf1 = Math.tan(Cf1);
         CF = Cf1 - 0.5 * Ce * Ce * TanCf1 / (Erre(Cf1) * Enne1);
         CL = Cl0 + (Ce / (Enne1 * Math.cos(Cf1))) *
            (1 - (Ce * Ce * TanCf1 * TanCf1 / (3 * Enne1 * Enne1)));
         return;
      }

      // Lambert AngloSaxon - French

      if (Kprj == 5) {
         // When Ce is 0, Theta is exactly 0 and TSING switches to the cosine, giving XRho = Rho0 -
         // Cn instead of 0/0.
         double Theta = Math.atan(CSign * Ce / (Rho0 - CSign * Cn));

         if (TSING(Theta))
            XRho = (Rho0 - CSign * Cn) / Math.cos(Theta);
         else
            XRho = CSign * Ce / Math.sin(Theta);

         // These invert the forward radius formulas: ln(XRho / Rho0) / XNI recovers the isometric
         // latitude offset, which SiLat turns into a sine.
         if (INDLAM == 1)
            CF = CSign * Math.asin(SiLat(Psi0 - Math.log(XRho / Rho0) / XNI));
         else
            CF = CSign * Math.asin(SiLat(-Math.log(XRho * C1 / Rho0) / XNI));

         CL = CSign * Theta / XNI + Cl0;

         return;
      }

      if (Kprj == STEREOGRAPHIC) {

         if (INDSTR == 1) {
            // The atan2 arguments mirror the forward convention, where the northing is -XRho *
            // cos. ln(PolCos / XRho) recovers the isometric latitude.
            double Theta = Math.atan2 (CSign * Ce, -CSign * Cn);

            if (TSING(Theta))
               XRho = -CSign * Cn / Math.cos(Theta);
            else
               XRho = CSign * Ce / Math.sin(Theta);

            double SCf = SiLat(Math.log(PolCos / XRho));

            CF = CSign * Math.asin(SCf);
            CL = CSign * Theta + Cl0;

            double Sign = CL >= 0 ? 1 : -1;

            // Wraps the longitude back into ±π. For example, CL = 3.5 becomes 3.5 - 2π, about
            // -2.78.
            if (Math.abs(CL) > M_PI)
               CL = (-Sign * TWOPI) + CL;
         }
         else {
            double Rho = Math.sqrt(Ce * Ce + Cn * Cn);
            // CCE is the angular distance from the origin on the conformal sphere. When Rho is 0,
            // the conformal latitude is set to Chi0 to avoid dividing by zero.
            double CCE = 2 * Math.atan(Rho * CChi0 / C1);
            double SCE = Math.sin(CCE);
            CCE = Math.cos(CCE);

            double ChiX = (Rho == 0.0) ? Chi0 : Math.asin(CCE * SChi0 +
               (CSign * Cn * SCE * CChi0) / Rho);

            double Temp = Rho * CChi0 * CCE - CSign * Cn * SChi0 * SCE;
            // ln(tan(π/4 + χ/2)) turns the conformal latitude into the isometric latitude, and
            // SiLat then gives the geodetic sine.
            CF = CSign * Math.asin(SiLat(Math.log(Math.tan(FORTPI + ChiX / 2.0))));
            CL = CSign * Math.atan2(CSign * Ce * SCE, Temp) + Cl0;
         }

         return;
      }
   }

   public static double QUAD(double X) {
      return X * X;
   }

   public static double tanh(double X) {
      // For X above about 709, Math.exp overflows and the quotient is NaN.
      return (Math.exp(X) - Math.exp(-X)) / (Math.exp(X) + Math.exp(-X));
   }

   /**
    * Converts decimal degrees to packed DDMM, keeping the sign. For example, 12.5 gives 12 degrees
    * and 30 minutes, which is 1230, and -12.5 gives -1230. A minute value of 60 carries into the
    * degrees.
    */
   public static double D60Dmh(double X) {

      double Xm;
      int Sign, Xd;

      Sign = X >= 0.0 ? 1 : -1;

      double Alpha = Math.abs(X);
      Xd = (int) Alpha;

      Xm = (Alpha - Xd) * 60.0;

      if (Xm >= 60) {
         Xm = 0;
         Xd++;
      }

      return (100.0 * Xd + Xm) * Sign;
   }

   public static double DmhD60(double X) {

      // trunc rounds toward zero, so -1230 splits into -12 and -30 and returns -12.5.
      double A = trunc(X / 100);
      double B = X - (100.0 * A);

      return B / 60.0 + A;
   }

   public static double D60Dms(double X, int Ndec) {

      double Xm, Xdm, Xs;
      double Xd, EpsId;
      int Sign;

      // Seconds within EpsId of 60 carry into the minutes. With Ndec = 3, EpsId is 0.005, so
      // 59.997 seconds becomes 0 and the minutes increase by 1.
      EpsId = 5 / Math.pow(10 , Ndec);

      Sign = X >= 0 ? 1 : -1;
      double Alpha = Math.abs(X);
      Xd = (int) Alpha;
      Xdm = (Alpha - Xd) * 60.0;
      Xm = (int) Xdm;
      Xs = 60.0 * (Xdm - Xm);

      if (Xs >= 60 - EpsId) {
         Xs = 0.0;
         Xm++;
      }

      if (Xm >= 60) {
         Xm = 0.0;
         Xd++;
      }

      // For example, 12.5125 becomes 12 degrees, 30 minutes and 45 seconds, which returns 123045.
      return (Xs + 10000.0 * Xd + 100.0 * Xm) * Sign;
   }

   /**
    * Rounds toward zero for either sign.
    */
   public static double trunc(double value) {
      if (value >= 0.0)
         return Math.floor(value);
      else
         return Math.ceil(value);
   }

   public static double DmsD60(double X) {

      // For example, 123045 splits into 12, 30 and 45, which returns 12.5125.
      double A = trunc(X / 10000.0);
      double B = trunc((X - (10000.0 * A)) / 100.0);
      double C = X - ((10000.0 * A) + (100.0 * B));

      return A + B / 60.0 + C / 3600.0;
   }

   public static double Deg2Deg(double X, int inMode, int outMode) {
      // The value goes through radians. For example, Deg2Deg(1200, DDMM, DD) returns 12.0.
      return RadDeg(DegRad(X, inMode), outMode);
   }

   public static double DegRad(double X, int Mode) {

      if (Mode == DDMMSS)
         return DmsD60(X) * DTOR;

      if (Mode == DDMM)
         return DmhD60(X) * DTOR;

      if (Mode == DD)
         return X * DTOR;

      // Mode 4 multiplies by 0.9, so 100 units become 90 degrees. Mode 5 reads DDMMSS and
      // multiplies by 15, so 10000 becomes 15 degrees.
      if (Mode == 4)
         return X * 0.9 * DTOR;

      if (Mode == 5)
         return DmsD60(X) * DTOR * 15;

      // Any other mode returns X unchanged, so values already in radians pass through.
      return X;
   }

   public static double RadDeg(double X, int Mode) {

      if (Mode == DDMMSS)
         return D60Dms(X * RTOD, 3);

      if (Mode == DDMM)
         return D60Dmh(X * RTOD);

      if (Mode == DD)
         return X * RTOD;

      if (Mode == 4)
         return X * RTOD / 0.9;

      if (Mode == 5)
         return D60Dms(X * RTOD / 15, 3);

      return X;
   }

   /**
    * Conformal latitude of geodetic latitude X. It uses E and ED, so PrjPar must have run, and
    * Chi(0) is 0.
    */
   public static double Chi(double X) {

      double Esx = E * Math.sin(X);
      return 2 * Math.atan(Math.tan(M_PI_4 + X * 0.5) *
         Math.pow((1 - Esx) / (1 + Esx), ED)) - M_PI_2;
   }

   public static double CfToQ(double X) {

      double SinX = Math.sin(X);
      // Divides by E, so for a sphere with E = 0 the log term is 0/0 and gives NaN.
      return (1 - EC2) * (SinX / (1 - EC2 * QUAD(SinX)) -
         Math.log((1 - E * SinX) / (1 + E * SinX)) / (E + E));
   }

   /**
    * Inverts CfToQ iteratively, starting from asin(X / 2), and returns once two successive values
    * differ by no more than EPSI.
    */
   public static double QToCf(double X) {

      double Cftmp = Math.asin(X / 2.0);
      double Cf;
      double SCf, temp;
      double XeC2 = X / (1 - EC2);

      while (true) {
         SCf = Math.sin(Cftmp);
         temp = 1 - EC2 * QUAD(SCf);
         Cf = Cftmp + QUAD(temp) / (2 * Math.cos(Cftmp)) * (XeC2 - SCf / temp +
            Math.log((1 - E * SCf) / (1 + E * SCf)) / (2 * E));
         if (!(Math.abs(Cf - Cftmp) > EPSI))
            return Cf;
         Cftmp = Cf;
      }
   }

   public static double Enne(double X) {

      double Sx = Math.sin(X);
      // Prime-vertical radius of curvature, which equals SEQ at the equator.
      return SEQ / Math.sqrt(1 - EC2 * QUAD(Sx));
   }

   public static double Erre(double X) {

      double Sx = Math.sin(X);
      // Meridian radius of curvature, which equals SEQ * (1 - EC2) at the equator.
      return SEQ * (1 - EC2) / Math.pow(1 - EC2 * QUAD(Sx), 1.5);
   }

   public static double Elle(double X) {

      double SinX = E * Math.sin(X);
      // Isometric latitude: 0 at the equator and growing without bound toward the poles.
      return Math.log(Math.tan(M_PI_4 + X * 0.5) * Math.pow((1.0 - SinX) /
         (1.0 + SinX), ED));
   }

   public static double Emme(double X) {

      // Meridian arc length as a sine series in the P coefficients, so the UTM branch of PrjPar
      // must have set them.
      return SEQ * (P0 * X - P2 * Math.sin(2.0 * X) +
         P4 * Math.sin(4.0 * X) - P6 * Math.sin(6.0 * X) +
         P8 * Math.sin(8.0 * X));
   }

   double EmmeD(double X) {

      // Derivative of Emme's bracketed series with respect to X, without the SEQ factor.
      return P0 - 2 * P2 * Math.cos(2 * X) +
         4 * P4 * Math.cos(4 * X) - 6 * P6 * Math.cos(6 * X) +
         8 * P8 * Math.cos(8 * X);
   }

   public static double SiLat(double PSI) {

      // Rebuilds the sine of the geodetic latitude from isometric latitude PSI. tanh(PSI) is the
      // exact answer for a sphere, and the EC2 through EC14 terms add the ellipsoid corrections.
      // PSI = 0 returns 0.
      double TPSI = tanh(PSI);
      double TPSI2 = QUAD(TPSI);
      double TPSI4 = QUAD(TPSI2);
      double TPSI6 = TPSI4 * TPSI2;
      double TPSI8 = QUAD(TPSI4);
      double TPSI10 = TPSI6 * TPSI4;
      double TPSI12 = QUAD(TPSI6);

      double T0 = TPSI;
      double T2 = TPSI * (1 - TPSI2);
      double T4 = T2 * (1 - 5 * TPSI2 / 3.0);
      double T6 = T2 * (1 - 4 * TPSI2 + 16 * TPSI4 / 5.0);
      double T8 = T2 * (1 - 7 * TPSI2 + 188 * TPSI4 / 15.0 - 2069 * TPSI6 / 315.0);
      double T10 = T2 * (1 - 32 * TPSI2 / 3.0 + 95 * TPSI4 / 3.0 - 11344 * TPSI6 / 315.0 + 883 * TPSI8 / 63.0);
      double T12 = T2 * (1 - 15 * TPSI2 + 65 * TPSI4 - 37636 * TPSI6 / 315.0 + 281107 * TPSI8 / 2835.0 - 1594444 * TPSI10 / 51975.0);
      double T14 = T2 * (1 - 20 * TPSI2 + 353 * TPSI4 / 3.0 - 13904 * TPSI6 / 45.0 + 1157437 * TPSI8 / 2835.0 - 13841536 * TPSI10 / 51975.0 + 2199332 * TPSI12 / 32175.0);

      return T0 + T2 * EC2 + T4 * EC4 + T6 * EC6 + T8 * EC8 + T10 * EC10 + T12 * EC12 + T14 * EC14;
   }

   public GeoProjection() {
      // Because the setters are static, constructing any instance replaces the shared ellipsoid
      // and projection for all callers.
      set_datum(D_ED50);
      set_projection("m0/40");
   }

   GeoProjection(String PRJ) {
      set_datum(D_ED50);
      set_projection(PRJ);
   }

   GeoProjection(String PRJ, String ELL) {
      // The ellipsoid must be set first, because set_projection calls PrjPar, which reads EC2.
      set_ellipsoid(ELL);
      set_projection(PRJ);
   }

   /**
    * Codes other than D_WGS84 and D_ED50 leave the ellipsoid unchanged.
    */
   public static void set_datum(int DATUM) {
      if (DATUM == D_WGS84)
         set_ellipsoid("WGS84");

      if (DATUM == D_ED50)
         set_ellipsoid("INTL");
   }

   public static void set_ellipsoid(String ELL) {
      if (ELL.equals("INTL")){
		  SEQ = 6378388.00;
		  Effe = 1 / 297.0;		  
		  }
	if (ELL.equals("WGS84")) {
		SEQ = 6378137.00;
		Effe = 0.0033528106598350155;
	}
	// EC2 is recomputed even for an unrecognised name, using whatever Effe already holds. Before
	// any valid call Effe is 0, so EC2 is 0.
	EC2 = Effe * (2 - Effe);
}

   /**
    * The first character selects the projection: "m<lon>/<lat>", "u<zone>", "t<lon>" and
    * "S<lon>/<lat>" all take degrees, and "s" takes nothing. An empty string makes substring
    * throw. An unknown letter returns false after the offsets and K0 have already been reset.
    */
   public static boolean set_projection(String PRJ) {

      String prj = PRJ.substring(0, 1);

      Ce0 = 0;
      Cn0 = 0;
      K0 = 1;

      // Mercator Diretto

      if (prj.equals("m")) {
         String []temp = PRJ.substring(1).split("\\/");
         Cl0 = Double.valueOf(temp[0]);
         Cf0 = Double.valueOf(temp[1]);
		  
         Cl0 *= DEG_TO_RAD;
         Cf0 *= DEG_TO_RAD;

         PrjPar(D_MERC);
         return true;
      }

      // UTM

      if (prj.equals("u")) {
         String temp = PRJ.substring(1);
         ZONE = Integer.parseInt(temp);
         // The zone becomes its central meridian. For example, zone 33 gives 33 * 6 - 183 = 15°.
         Cl0 = (ZONE * 6.0 - 183.0) * DEG_TO_RAD;
         Ce0 = 500000;
         Cn0 = 0;
         K0 = 0.9996;
         PrjPar(UTM);

         return true;
      }

      // Transverse Mercator

      if (prj.equals("t")) {
         Cl0 = Double.valueOf(PRJ.substring(1)) * DEG_TO_RAD;
         // This uses the current FEAST and FNORTH values, and PrjPar then sets K0 to 0.9996.
         Ce0 = FEAST;
         Cn0 = FNORTH;
         PrjPar(UTM);

         return true;
      }

      // Stereografica Equatoriale

      if (prj.equals("S")) {
         String []temp = PRJ.substring(1).split("\\/");
         Cl0 = Double.valueOf(temp[0]) * DEG_TO_RAD;
         Cf0 = Double.valueOf(temp[1]) * DEG_TO_RAD;
         INDSTR = 0;                             // Obliqua

         PrjPar(STEREOGRAPHIC);

         return true;
      }

      // Stereografica Polare

      if (prj.equals("s")) {
         // INDSTR must be set before PrjPar, because PrjPar branches on it.
         INDSTR = 1;                             // Polare

         K0 = 1;
         Cl0 = DegRad(0, DD);
         Cf0 = DegRad(90, DD);
         Cf1 = 0;

         PrjPar(S_POLAR);

         return true;
      }

      return false;

   }

   /**
    * Round-trips 44°N 12°E through three projections set by the constructor. With "u33" the
    * central meridian is 15°, so Theta is -3°.
    */
   public static void test(String []args) {

      double Cf = DegRad(44, DD);
      double Cl = DegRad(12, DD);

      System.out.println("Direct Mercator ...");

      new GeoProjection("m0/44", "INTL");

      GeoPrj(D_MERC, Cf, Cl);
      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(D_MERC, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
         " Cl = " + RadDeg(CL, DDMMSS));


      System.out.println("UTM ...");

      new GeoProjection("u33", "INTL");

      GeoPrj(UTM, Cf, Cl);
      System.out.println(" Cn = " + CN + " Ce = " + CE + " zone = " + ZONE);

      PrjGeo(UTM, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
         " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("Stereographic Polar ...");

      new GeoProjection("s", "INTL");

      GeoPrj(S_POLAR, Cf, Cl);
      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(S_POLAR, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
      " Cl = " + RadDeg(CL, DDMMSS));

   }

   /**
    * Writes the origin fields directly and calls PrjPar without ever setting an ellipsoid, so it
    * uses whatever SEQ and EC2 currently hold.
    */
   public static void testPrj() {

      System.out.println("Degree to degree conversions ...");

      System.out.println(D60Dmh(12));
      System.out.println(D60Dms(12, 3));
      System.out.println(DmhD60(1200));
      System.out.println(DmsD60(120000));
      System.out.println(Deg2Deg(12, DD, DDMMSS));
      System.out.println(Deg2Deg(12, DD, DDMM));
      System.out.println(Deg2Deg(1200, DDMM, DDMMSS));
      System.out.println(Deg2Deg(1200, DDMM, DD));
      System.out.println(Deg2Deg(120000, DDMMSS, DDMM));
      System.out.println(Deg2Deg(120000, DDMMSS, DD));

      // Test

      double Cf = DegRad(44, DD);
      double Cl = DegRad(12, DD);

      int Kprj;

      System.out.println("Direct Mercator ...");

      Kprj = D_MERC;

      PrjPar(Kprj);

      GeoPrj(Kprj, Cf, Cl);

      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(Kprj, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) + " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("UTM ...");

      K0 = 0.9996;

      PrjPar(UTM);

      GeoPrj(UTM, Cf, Cl);
      // The change to FNORTH persists in the static field after this method returns.
      if (Cf < 0)
         FNORTH = 10000000;
      CN += FNORTH;
      // The standard easting is added here and removed again before the inverse, so PrjGeo sees
      // the easting that GeoPrj produced.
      CE += 500000;               // Standard easting
      System.out.println(" Cn = " + CN + " Ce = " + CE + " zone = " + ZONE);

      CE -= 500000;
      PrjGeo(UTM, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
         " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("Cassini-Soldner ...");

      Kprj = 4;
      K0 = 1.0;
      Cf0 = DegRad(43, DD);
      Cl0 = DegRad(13, DD);

      PrjPar(Kprj);

      GeoPrj(Kprj, Cf, Cl);
      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(Kprj, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
         " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("Lambert French Method ...");

      Kprj = 5;                       // Lambert AngloSaxon - French
      INDLAM = 1;                     // Metodo (1 Francese) (0 Metodo Anglosassone)
      K0 = 1;
      Cl0 = DegRad(15, DD);

      PrjPar(Kprj);

      GeoPrj(Kprj, Cf, Cl);

      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(Kprj, CN, CE);

      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) + " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("Lambert AngloSaxon Method ...");

      Kprj = 5;                                // Lambert AngloSaxon - French
      INDLAM = 0;                                // Metodo (1 Francese) (0 Metodo Anglosassone)
      K0 = 1;
      Cl0 = DegRad(15, DD);

      // The origin at 44° lies between the two standard parallels, 42° and 46°.
      Cf0 = DegRad(44, DD);
      Cf1 = DegRad(42, DD);
      Cf2 = DegRad(46, DD);

      PrjPar(Kprj);

      GeoPrj(Kprj, Cf, Cl);

      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(Kprj, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
         " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("Stereographic Oblique ...");

      Kprj = STEREOGRAPHIC;                                // Stereografica Obliqua
      INDSTR = 0;                                         // Obliqua
      K0 = 1;
      Cl0 = DegRad(15, DD);
      Cf0 = 0;
      // With both Cf0 and Cf1 at 0, PrjPar's sign check gives CSign 1 and LATN 1.
      Cf1 = 0;

      PrjPar(Kprj);

      GeoPrj(Kprj, Cf, Cl);
      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(Kprj, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) + " Cl = " + RadDeg(CL, DDMMSS));

      System.out.println("Stereographic Polar ...");

      Kprj = STEREOGRAPHIC;
      INDSTR = 1;                               // Polare
      K0 = 1;
      Cl0 = DegRad(0, DD);
      // This reproduces the "s" setup by hand: the origin is at the pole on meridian 0.
      Cf0 = DegRad(90, DD);
      Cf1 = 0;

      PrjPar(Kprj);

      GeoPrj(Kprj, Cf, Cl);
      System.out.println(" Cn = " + CN + " Ce = " + CE);

      PrjGeo(Kprj, CN, CE);
      System.out.println(" Cf = " + RadDeg(CF, DDMMSS) +
	  " Cl = " + RadDeg(CL, DDMMSS));

   }
}
