/*
 * Answers existence checks, reads, writes and name lookups of numbered object attributes. Each
 * object type has a table of allowed records, chosen by obAttrTable[obj.type]. Ids below 20 take
 * the generic path: they are checked against GenericAttrTable plus per-id gates and are read or
 * written straight from GlgObject or GlgDrawable fields. Larger ids are checked against the type
 * table and then handed to the object's own GetSpecAttribute or SetSpecAttribute. The generic and
 * specific getters and setters run the matching Has check first and report misses through
 * GlgGlobal.ErrorHandler. Name lookup, parent-slot search, palette resolution and browse lists all
 * reuse the same tables and obAttrNameTable.
 */
package com.syrilor;

/**
 * All members are static. The tables are plain static arrays shared by every caller. The only call
 * here that changes other objects' state beyond the attribute being set is obGetAttrPaletteType,
 * which moves the cursor of a parent container.
 */
class GlgAttribute
{

 /**
  * Every table ends with an all-zero record. The scan loops below stop at the first record whose
  * attribute is 0, so a table without that record makes them index past the array end. Ids 171 to
  * 182 recur as a block in several shape tables.
  */
 static GlgAttributeRecord [] PolygonAttrTable = {
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(33,  1, 1, 1),
   new GlgAttributeRecord(35,  1, 1, 1),
   new GlgAttributeRecord(36,  1, 1, 1),
   new GlgAttributeRecord(30,  1, 1, 1),
   new GlgAttributeRecord(34,  1, 1, 0),
   new GlgAttributeRecord(65,  3, 1, 0),
   new GlgAttributeRecord(126, 3, 1, 0),
   new GlgAttributeRecord(25,  1, 1, 0),

   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),
   new GlgAttributeRecord(182, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] PointAttrTable = {
   new GlgAttributeRecord(23,  1, 1, 1),
   new GlgAttributeRecord(24,  1, 1, 1),
   new GlgAttributeRecord(26,  1, 1, 0),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(33,  1, 1, 1),

   new GlgAttributeRecord(0,   0, 0, 0)
  };

 static GlgAttributeRecord [] ImageAttrTable = {
   new GlgAttributeRecord(150, 3, 1, 0),
   new GlgAttributeRecord(151, 1, 1, 1),
   new GlgAttributeRecord(42,  1, 1, 1),
   new GlgAttributeRecord(27,  1, 1, 0),
   new GlgAttributeRecord(28,  1, 1, 0),
   new GlgAttributeRecord(167, 3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };

 static GlgAttributeRecord [] EdgeAttrTable = {
   new GlgAttributeRecord(154, 3, 1, 0),
   new GlgAttributeRecord(156, 1, 1, 1),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(35,  1, 1, 1),
   new GlgAttributeRecord(36,  1, 1, 1),
   new GlgAttributeRecord(85,  1, 1, 0),
   new GlgAttributeRecord(155, 1, 1, 0),

   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),
   new GlgAttributeRecord(182, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };

 /**
  * Serves two object types: obAttrTable holds it at slots 9 and 10.
  */
 static GlgAttributeRecord [] GroupAttrTable = {
   new GlgAttributeRecord(64,  3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };

 /**
  * Used for obj.type 13. Several of its groups reappear in ScreenAttrTable and
  * ColortableAttrTable.
  */
 static GlgAttributeRecord [] ViewportAttrTable = {
   new GlgAttributeRecord(27,  1, 1, 0),
   new GlgAttributeRecord(28,  1, 1, 0),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(33,  1, 1, 1),
   new GlgAttributeRecord(35,  1, 1, 1),
   new GlgAttributeRecord(37,  1, 1, 0),
   new GlgAttributeRecord(25,  1, 1, 0),
   new GlgAttributeRecord(21,  1, 1, 0),

   new GlgAttributeRecord(64,  3, 1, 0),
   new GlgAttributeRecord(87,  3, 1, 0),
   new GlgAttributeRecord(88,  3, 1, 0),
   new GlgAttributeRecord(89,  3, 1, 0),
   new GlgAttributeRecord(167, 3, 1, 0),

   new GlgAttributeRecord(114, 3, 1, 0),
   new GlgAttributeRecord(115, 3, 1, 0),
   new GlgAttributeRecord(100, 3, 1, 0),
   new GlgAttributeRecord(147, 3, 1, 0),
   new GlgAttributeRecord(128, 3, 1, 0),
   new GlgAttributeRecord(135, 3, 1, 0),

   new GlgAttributeRecord(137, 1, 1, 1),
   new GlgAttributeRecord(90,  1, 1, 1),
   new GlgAttributeRecord(91,  1, 1, 0),
   new GlgAttributeRecord(109, 1, 1, 0),
   new GlgAttributeRecord(110, 1, 1, 1),
   new GlgAttributeRecord(92,  1, 1, 1),
   new GlgAttributeRecord(97,  1, 1, 0),
   new GlgAttributeRecord(98,  1, 1, 0),

   new GlgAttributeRecord(94,  1, 1, 0),
   new GlgAttributeRecord(95,  1, 1, 0),
   new GlgAttributeRecord(132, 3, 1, 0),
   new GlgAttributeRecord(96,  1, 1, 0),
   new GlgAttributeRecord(134, 3, 1, 0),
   new GlgAttributeRecord(93,  1, 1, 0),
   new GlgAttributeRecord(133, 3, 1, 0),
   new GlgAttributeRecord(31,  1, 1, 0),
   new GlgAttributeRecord(99,  1, 1, 0),

   new GlgAttributeRecord(111, 3, 1, 0),
   new GlgAttributeRecord(125, 2, 1, 0),
   new GlgAttributeRecord(112, 3, 1, 0),
   new GlgAttributeRecord(113, 3, 1, 0),
   new GlgAttributeRecord(3,   1, 1, 0),
   new GlgAttributeRecord(131, 2, 1, 0),
   new GlgAttributeRecord(138, 3, 1, 0),
   new GlgAttributeRecord(139, 3, 1, 0),
   new GlgAttributeRecord(141, 10, 1, 0),
   new GlgAttributeRecord(142, 10, 1, 0),
   new GlgAttributeRecord(145, 2, 1, 0),

   new GlgAttributeRecord(194, 3, 1, 0),
   new GlgAttributeRecord(195, 3, 1, 0),
   new GlgAttributeRecord(189, 3, 1, 0),
   new GlgAttributeRecord(197, 3, 1, 0),
   new GlgAttributeRecord(190, 1, 1, 0),
   new GlgAttributeRecord(191, 1, 1, 0),
   new GlgAttributeRecord(192, 1, 1, 0),
   new GlgAttributeRecord(193, 3, 1, 0),
   new GlgAttributeRecord(198, 3, 1, 0),
   new GlgAttributeRecord(199, 1, 1, 1),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 /**
  * Shares most colour and light ids with the viewport table. It adds 149, 146 and 200 to 205, and
  * has no point, fill or edge ids.
  */
 static GlgAttributeRecord [] ScreenAttrTable = {
   new GlgAttributeRecord(87,  3, 1, 0),
   new GlgAttributeRecord(88,  3, 1, 0),
   new GlgAttributeRecord(89,  3, 1, 0),
   new GlgAttributeRecord(167, 3, 1, 0),

   new GlgAttributeRecord(114, 3, 1, 0),
   new GlgAttributeRecord(115, 3, 1, 0),
   new GlgAttributeRecord(100, 3, 1, 0),
   new GlgAttributeRecord(147, 3, 1, 0),
   new GlgAttributeRecord(128, 3, 1, 0),
   new GlgAttributeRecord(135, 3, 1, 0),

   new GlgAttributeRecord(137, 1, 1, 1),

   new GlgAttributeRecord(94,  1, 1, 0),
   new GlgAttributeRecord(95,  1, 1, 0),
   new GlgAttributeRecord(132, 3, 1, 0),
   new GlgAttributeRecord(96,  1, 1, 0),
   new GlgAttributeRecord(134, 3, 1, 0),
   new GlgAttributeRecord(93,  1, 1, 0),
   new GlgAttributeRecord(133, 3, 1, 0),
   new GlgAttributeRecord(31,  1, 1, 0),
   new GlgAttributeRecord(99,  1, 1, 0),

   new GlgAttributeRecord(97,  1, 1, 0),
   new GlgAttributeRecord(98,  1, 1, 0),

   new GlgAttributeRecord(131, 2, 1, 0),
   new GlgAttributeRecord(138, 3, 1, 0),
   new GlgAttributeRecord(139, 3, 1, 0),

   new GlgAttributeRecord(141, 10, 1, 0),
   new GlgAttributeRecord(142, 10, 1, 0),
   new GlgAttributeRecord(149, 10, 1, 0),

   new GlgAttributeRecord(146, 1, 1, 0),
   new GlgAttributeRecord(145, 2, 1, 0),

   new GlgAttributeRecord(194, 3, 1, 0),
   new GlgAttributeRecord(195, 3, 1, 0),
   new GlgAttributeRecord(200, 3, 1, 0),
   new GlgAttributeRecord(201, 3, 1, 0),
   new GlgAttributeRecord(202, 3, 1, 0),
   new GlgAttributeRecord(203, 3, 1, 0),
   new GlgAttributeRecord(204, 3, 1, 0),
   new GlgAttributeRecord(205, 3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] ConnectionAttrTable = {
   new GlgAttributeRecord(145, 2, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] ColortableAttrTable = {
   new GlgAttributeRecord(94,  1, 1, 0),
   new GlgAttributeRecord(95,  1, 1, 0),
   new GlgAttributeRecord(132, 3, 1, 0),
   new GlgAttributeRecord(96,  1, 1, 0),
   new GlgAttributeRecord(134, 3, 1, 0),
   new GlgAttributeRecord(93,  1, 1, 0),
   new GlgAttributeRecord(133, 3, 1, 0),
   new GlgAttributeRecord(31,  1, 1, 0),
   new GlgAttributeRecord(99,  1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] FonttableAttrTable = {
   new GlgAttributeRecord(118, 1, 1, 0),
   new GlgAttributeRecord(119, 1, 1, 0),
   new GlgAttributeRecord(120, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] FontAttrTable = {
   new GlgAttributeRecord(102, 1, 1, 1),
   new GlgAttributeRecord(103, 1, 1, 1),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 /**
  * Sits at slot 32 of obAttrTable. obGetAttrPaletteType skips owners of type 32 or 33 and takes
  * their parent as the palette source.
  */
 static GlgAttributeRecord [] RenderingAttrAttrTable = {
   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] BoxAttrAttrTable = {
   new GlgAttributeRecord(184, 1, 1, 0),
   new GlgAttributeRecord(33,  1, 1, 0),
   new GlgAttributeRecord(32,  1, 1, 0),
   new GlgAttributeRecord(185, 1, 1, 0),
   new GlgAttributeRecord(35,  1, 1, 0),
   new GlgAttributeRecord(36,  1, 1, 0),
   new GlgAttributeRecord(30,  1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] TextAttrTable = {
   new GlgAttributeRecord(38,  1, 1, 1),
   new GlgAttributeRecord(27,  1, 1, 0),
   new GlgAttributeRecord(28,  1, 1, 0),
   new GlgAttributeRecord(29,  1, 1, 0),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(39,  1, 1, 1),
   new GlgAttributeRecord(40,  1, 1, 1),
   new GlgAttributeRecord(168, 1, 1, 1),
   new GlgAttributeRecord(42,  1, 1, 1),
   new GlgAttributeRecord(41,  1, 1, 1),
   new GlgAttributeRecord(44,  1, 1, 0),
   new GlgAttributeRecord(45,  1, 1, 0),
   new GlgAttributeRecord(22,  3, 1, 0),
   new GlgAttributeRecord(43,  3, 1, 0),
   new GlgAttributeRecord(108, 1, 1, 0),

   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),
   new GlgAttributeRecord(182, 1, 1, 0),
   new GlgAttributeRecord(183, 1, 1, 0),
   new GlgAttributeRecord(184, 1, 1, 0),
   new GlgAttributeRecord(33,  1, 1, 0),
   new GlgAttributeRecord(185, 1, 1, 0),
   new GlgAttributeRecord(35,  1, 1, 0),
   new GlgAttributeRecord(36,  1, 1, 0),
   new GlgAttributeRecord(30,  1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] ArcAttrTable = {
   new GlgAttributeRecord(46,  1, 1, 0),
   new GlgAttributeRecord(56,  1, 1, 0),
   new GlgAttributeRecord(47,  1, 1, 1),
   new GlgAttributeRecord(48,  1, 1, 1),
   new GlgAttributeRecord(49,  1, 1, 1),
   new GlgAttributeRecord(59,  1, 1, 1),
   new GlgAttributeRecord(57,  1, 1, 1),
   new GlgAttributeRecord(30,  1, 1, 1),
   new GlgAttributeRecord(34,  1, 1, 1),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(33,  1, 1, 1),
   new GlgAttributeRecord(35,  1, 1, 1),
   new GlgAttributeRecord(36,  1, 1, 1),
   new GlgAttributeRecord(65,  3, 1, 0),
   new GlgAttributeRecord(126, 3, 1, 0),
   new GlgAttributeRecord(58,  1, 1, 0),
   new GlgAttributeRecord(162, 3, 1, 0),

   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),
   new GlgAttributeRecord(182, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] ParallelogramAttrTable = {
   new GlgAttributeRecord(30,  1, 1, 1),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(33,  1, 1, 1),
   new GlgAttributeRecord(35,  1, 1, 1),
   new GlgAttributeRecord(36,  1, 1, 1),
   new GlgAttributeRecord(65,  3, 1, 0),
   new GlgAttributeRecord(126, 3, 1, 0),
   new GlgAttributeRecord(58,  1, 1, 0),

   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),
   new GlgAttributeRecord(182, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] SplineAttrTable = {
   new GlgAttributeRecord(169, 1, 1, 1),
   new GlgAttributeRecord(85,  1, 1, 0),
   new GlgAttributeRecord(30,  1, 1, 1),
   new GlgAttributeRecord(34,  1, 1, 1),
   new GlgAttributeRecord(32,  1, 1, 1),
   new GlgAttributeRecord(33,  1, 1, 1),
   new GlgAttributeRecord(35,  1, 1, 1),
   new GlgAttributeRecord(36,  1, 1, 1),
   new GlgAttributeRecord(65,  3, 1, 0),
   new GlgAttributeRecord(126, 3, 1, 0),
   new GlgAttributeRecord(58,  1, 1, 0),

   new GlgAttributeRecord(171, 1, 1, 0),
   new GlgAttributeRecord(172, 1, 1, 0),
   new GlgAttributeRecord(173, 1, 1, 0),
   new GlgAttributeRecord(174, 1, 1, 0),
   new GlgAttributeRecord(175, 1, 1, 0),
   new GlgAttributeRecord(176, 1, 1, 0),
   new GlgAttributeRecord(177, 1, 1, 0),
   new GlgAttributeRecord(178, 1, 1, 0),
   new GlgAttributeRecord(179, 1, 1, 0),
   new GlgAttributeRecord(180, 1, 1, 0),
   new GlgAttributeRecord(181, 1, 1, 0),
   new GlgAttributeRecord(182, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] FrameAttrTable = {
   new GlgAttributeRecord(84,  3, 1, 0),
   new GlgAttributeRecord(83,  3, 1, 0),
   new GlgAttributeRecord(85,  1, 1, 0),
   new GlgAttributeRecord(86,  1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] SmultAttrTable = {
   new GlgAttributeRecord(27,  1, 1, 0),
   new GlgAttributeRecord(28,  1, 1, 0),
   new GlgAttributeRecord(29,  1, 1, 0),
   new GlgAttributeRecord(52,  1, 1, 1),
   new GlgAttributeRecord(53,  1, 1, 1),
   new GlgAttributeRecord(54,  1, 1, 0),

   new GlgAttributeRecord(64,  3, 1, 0),
   new GlgAttributeRecord(107, 3, 1, 0),
   new GlgAttributeRecord(140, 1, 1, 0),
   new GlgAttributeRecord(106, 3, 1, 0),
   new GlgAttributeRecord(148, 3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] PmultAttrTable = {
   new GlgAttributeRecord(69,  1, 1, 0),
   new GlgAttributeRecord(70,  3, 1, 0),
   new GlgAttributeRecord(71,  3, 1, 0),
   new GlgAttributeRecord(72,  3, 1, 0),
   new GlgAttributeRecord(73,  3, 1, 0),
   new GlgAttributeRecord(121, 1, 1, 0),
   new GlgAttributeRecord(74,  3, 1, 0),
   new GlgAttributeRecord(104, 3, 1, 0),
   new GlgAttributeRecord(105, 3, 1, 0),
   new GlgAttributeRecord(101, 1, 1, 1),
   new GlgAttributeRecord(106, 3, 1, 0),
   new GlgAttributeRecord(50,  1, 1, 0),
   new GlgAttributeRecord(51,  1, 1, 1),
   new GlgAttributeRecord(79,  1, 1, 1),
   new GlgAttributeRecord(54,  1, 1, 0),
   new GlgAttributeRecord(80,  1, 1, 0),
   new GlgAttributeRecord(127, 1, 1, 1),

   new GlgAttributeRecord(64,  3, 1, 0),
   new GlgAttributeRecord(140, 1, 1, 0),
   new GlgAttributeRecord(148, 3, 1, 0),
   new GlgAttributeRecord(159, 1, 1, 0),
   new GlgAttributeRecord(160, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] PolylineAttrTable = {
   new GlgAttributeRecord(69,  1, 1, 0),
   new GlgAttributeRecord(75,  1, 1, 1),
   new GlgAttributeRecord(122, 1, 1, 1),
   new GlgAttributeRecord(123, 1, 1, 1),
   new GlgAttributeRecord(124, 1, 1, 1),
   new GlgAttributeRecord(50,  1, 1, 0),
   new GlgAttributeRecord(51,  1, 1, 1),
   new GlgAttributeRecord(106, 3, 1, 0),
   new GlgAttributeRecord(74,  3, 1, 0),
   new GlgAttributeRecord(105, 3, 1, 0),
   new GlgAttributeRecord(58,  1, 1, 1),
   new GlgAttributeRecord(76,  1, 1, 1),
   new GlgAttributeRecord(127, 1, 1, 1),

   new GlgAttributeRecord(140, 1, 1, 0),
   new GlgAttributeRecord(30,  1, 1, 0),
   new GlgAttributeRecord(34,  1, 1, 0),
   new GlgAttributeRecord(32,  1, 1, 0),
   new GlgAttributeRecord(33,  1, 1, 0),
   new GlgAttributeRecord(35,  1, 1, 0),
   new GlgAttributeRecord(36,  1, 1, 0),
   new GlgAttributeRecord(65,  3, 1, 0),
   new GlgAttributeRecord(126, 3, 1, 0),
   new GlgAttributeRecord(159, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] PolysurfaceAttrTable = {
   new GlgAttributeRecord(75,  1, 1, 1),
   new GlgAttributeRecord(122, 1, 1, 1),
   new GlgAttributeRecord(76,  1, 1, 1),
   new GlgAttributeRecord(58,  1, 1, 1),
   new GlgAttributeRecord(27,  1, 1, 0),
   new GlgAttributeRecord(28,  1, 1, 0),
   new GlgAttributeRecord(29,  1, 1, 0),
   new GlgAttributeRecord(52,  1, 1, 1),
   new GlgAttributeRecord(53,  1, 1, 1),
   new GlgAttributeRecord(140, 1, 1, 0),

   new GlgAttributeRecord(30,  1, 1, 0),
   new GlgAttributeRecord(34,  1, 1, 0),
   new GlgAttributeRecord(32,  1, 1, 0),
   new GlgAttributeRecord(33,  1, 1, 0),
   new GlgAttributeRecord(35,  1, 1, 0),
   new GlgAttributeRecord(36,  1, 1, 0),
   new GlgAttributeRecord(65,  3, 1, 0),
   new GlgAttributeRecord(126, 3, 1, 0),
   new GlgAttributeRecord(64,  3, 1, 0),
   new GlgAttributeRecord(106, 3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] XformAttrTable = {
   new GlgAttributeRecord(60,  1, 1, 0),
   new GlgAttributeRecord(61,  1, 1, 0),
   new GlgAttributeRecord(62,  1, 1, 0),
   new GlgAttributeRecord(63,  1, 1, 0),
   new GlgAttributeRecord(116, 1, 1, 0),
   new GlgAttributeRecord(117, 1, 1, 0),
   new GlgAttributeRecord(130, 3, 1, 0),
   new GlgAttributeRecord(144, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] ReferenceAttrTable = {
   new GlgAttributeRecord(55,  1, 1, 1),
   new GlgAttributeRecord(26,  1, 1, 0),
   new GlgAttributeRecord(152, 3, 1, 0),
   new GlgAttributeRecord(157, 1, 1, 1),
   new GlgAttributeRecord(158, 1, 1, 1),
   new GlgAttributeRecord(160, 1, 1, 0),

   new GlgAttributeRecord(106, 3, 1, 0),
   new GlgAttributeRecord(140, 1, 1, 0),
   new GlgAttributeRecord(161, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 /**
  * Matches ReferenceAttrTable except that records 157 and 158 carry 0 in their last field. Only
  * obGetBrowseAttrList uses it, for references whose own type field is 2.
  */
 static GlgAttributeRecord [] ContainerAttrTable = {
   new GlgAttributeRecord(55,  1, 1, 1),
   new GlgAttributeRecord(26,  1, 1, 0),
   new GlgAttributeRecord(152, 3, 1, 0),
   new GlgAttributeRecord(157, 1, 1, 0),
   new GlgAttributeRecord(158, 1, 1, 0),
   new GlgAttributeRecord(160, 1, 1, 0),

   new GlgAttributeRecord(106, 3, 1, 0),
   new GlgAttributeRecord(140, 1, 1, 0),
   new GlgAttributeRecord(161, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] ResRefAttrTable = {
   new GlgAttributeRecord(163, 2, 1, 0),
   new GlgAttributeRecord(164, 2, 1, 0),
   new GlgAttributeRecord(165, 3, 1, 0),
   new GlgAttributeRecord(166, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] HistoryAttrTable = {
   new GlgAttributeRecord(68,  1, 1, 1),
   new GlgAttributeRecord(77,  1, 1, 0),
   new GlgAttributeRecord(78,  1, 1, 0),
   new GlgAttributeRecord(79,  1, 1, 0),
   new GlgAttributeRecord(67,  2, 1, 1),
   new GlgAttributeRecord(66,  1, 1, 1),
   new GlgAttributeRecord(81,  1, 1, 0),
   new GlgAttributeRecord(82,  1, 1, 0),
   new GlgAttributeRecord(127, 1, 1, 1),
   new GlgAttributeRecord(153, 3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 static GlgAttributeRecord [] DvAttrTable = {
   new GlgAttributeRecord(129, 3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 /**
  * Adds id 143 to the data value ids. obGetAttributeDP, obGetAttribute and obSetAttribute keep 143
  * on the data point itself rather than forwarding it to data_obj.
  */
 static GlgAttributeRecord [] DpAttrTable = {
   new GlgAttributeRecord(129, 3, 1, 0),
   new GlgAttributeRecord(143, 1, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


 /**
  * Checked by obHasGenAttribute for every id below 20, whatever the object's type. It is also slot
  * 0 of obAttrTable, and obGetAttrTypeByName searches it second.
  */
 static GlgAttributeRecord [] GenericAttrTable = {
   new GlgAttributeRecord(1,   2, 1, 0),
   new GlgAttributeRecord(11,  3, 1, 0),
   new GlgAttributeRecord(2,   1, 1, 1),
   new GlgAttributeRecord(9,   1, 1, 1),
   new GlgAttributeRecord(6,   1, 1, 1),
   new GlgAttributeRecord(16,  1, 1, 0),
   new GlgAttributeRecord(17,  1, 1, 0),
   new GlgAttributeRecord(18,  3, 1, 0),
   new GlgAttributeRecord(4,   3, 1, 0),

   new GlgAttributeRecord(5,   3, 1, 0),
   new GlgAttributeRecord(7,   3, 1, 0),
   new GlgAttributeRecord(8,   3, 1, 0),
   new GlgAttributeRecord(10,  3, 1, 0),
   new GlgAttributeRecord(12,  3, 1, 0),
   new GlgAttributeRecord(13,  3, 1, 0),
   new GlgAttributeRecord(14,  3, 1, 0),
   new GlgAttributeRecord(15,  3, 1, 0),

   new GlgAttributeRecord(0,   0, 0, 0)
  };


/* attribute tables for every object type, indexed by the object type */
 static GlgAttributeRecord [] [] obAttrTable = {
   GenericAttrTable, ReferenceAttrTable, DvAttrTable,
   DpAttrTable, null, null,
   XformAttrTable, null,
     PolygonAttrTable, GroupAttrTable, GroupAttrTable, ScreenAttrTable,
     ConnectionAttrTable, ViewportAttrTable, PointAttrTable, TextAttrTable,

   FonttableAttrTable, ResRefAttrTable, ArcAttrTable, ParallelogramAttrTable,
     SmultAttrTable, PmultAttrTable,
     ColortableAttrTable, HistoryAttrTable,

   PolylineAttrTable, PolysurfaceAttrTable,
   FrameAttrTable, FontAttrTable,
   null, ImageAttrTable,
     EdgeAttrTable, SplineAttrTable,
     RenderingAttrAttrTable, BoxAttrAttrTable
  };


/* table of attribute names */
 static String [] obAttrNameTable = {
   null, "Name", "Xform", "ObjectData", "HasResources", "IsNotResource",
    "Visibility", "IsNotSelectable", "Global", "History",
    "XformMt", "Type", "HISetup", "HIValid", "DISetup", "SetupValid",
    "CustomData", "Aliases", "NoCustomDataSetup", null,
    null, "Handler", "TextType", "MarkerType", "MarkerSize", "Array",

   "Point", "Point1", "Point2", "Point3",
   "FillType", "RenderColor", "EdgeColor", "FillColor", "OpenType", "LineWidth",
   "LineType", "Screen", "String",

   "FontType", "FontSize", "TextDirection", "Anchoring",
   "CursorType", "CursorPosition", "TextStart", "Center",
    "Radius", "StartAngle", "EndAngle", "Path",

   "Factor", "Rows", "Columns", "Template", "Reference", "Vector",
    "ArcFillType", "Polygon",

   "Resolution", "XformAttr1", "XformAttr2", "XformAttr3",
    "XformAttr4", "ZSort", "NoShade", "EntryPoint", "VarName", "ScrollType",
    "PositionType", "MapCoord", "ScaleX", "ScaleY", "ScaleZ",

   "PathUsage", "DrawMarkers", "Marker",

   "PackFactor", "MajorFactor", "MinorFactor", "Shift", "MajorIndex",
    "MinorIndex", "FrameFactor", "FrameType", "CPArray", "CNArray",
    "DoubleBuffering", "Stretch", "PushIn", "LightType", "LightPoint",
    "AmbientCoefficient", "PatternFactor", "ColortableType", "ColorFactor",
    "GradeHint", "Colortable", "Fonttable", "ColorCorrection",
    "PrivateColormap", "LogType", "FontName", "FontPSName", "OriginUsage",
    "IntegerRange", "CloneType", "ColumnsFirst", "FontSizeCN",
    "LightDirection", "LightCoefficient", "ServerEnabled",
    "WorldShading", "HandlerDisabled", "ScreenScaleZ", "NoResize",
    "XformAttr5", "XformAttr6", "NumFontTypes", "NumFontSizes", "FontArray",
   "PmScale", "DrawLines", "Segments", "State", "ServerName", "TailNum",
    "Inversed", "ShellType", "DataType", "XformType", "ScreenName",
    "NumColors", "NumPatterns", "NumGrades",
   "WidgetType", null, "ShadowWidth", "ExactColor",
   "GridInterval", "InstanceArray", "Widget", "Shell", "Data", "Matrix",
   "DisplayName", "Display",
   "NoGeometry", "Limit", "Drawable", "ImageType", "ImageFile",
   "ReferenceType", "HistoryIndex",
   "EdgeType", "Rendering", "EdgeDirection",
   "DrawingFile", "Source",
   "StartOrigin", "Origin", "ContainerXform",
   "AngleType", "Alias", "ResPath", "LinkType", "ResObj",
   "PreciseSize", "MinFontSize",
   "SplineResolution", "TrueColor", "GradientResolution", "GradientType",
     "GradientColor", "GradientCenter", "GradientLength", "GradientAngle",
   "ArrowType",
   "ShadowOffset", "ShadowColor",
   "FillDirection", "FillAmount",
   "RenderingAttr", "BoxAttr", "BoxOffset", "BoxEdgeColor",
   "XFontName", "WinFontName", "JavaFontName", "Pan", "PanX", "PanY",
    "PanSpacer", "ZoomEnabled", "SpanX",
    "SpanY", "Light", "TooltipEnabled", "ZoomToMode", "ZoomFactor", null
  };


 /**
  * Routes on the id alone. The check runs on the object passed, with no data point redirection, so
  * for a data point it consults DpAttrTable rather than its data object's table.
  */
 static boolean obHasAttribute(GlgObject obj,int attribute,int attr_type)
 { if(attribute<20){ return obHasGenAttribute(obj,attribute,attr_type); }
   else
   { return obHasSpecAttribute(obj,attribute,attr_type); }
 }
 /**
  * Id 143 returns obj itself, whatever its type, with no table check. Any other id goes through
  * obGetAttribute and is cast to GlgObject, so ids whose getter returns a String or Double, such
  * as 1 or 11, throw ClassCastException here.
  */
 static GlgObject obGetAttributeDP(GlgObject obj,int attribute,int attr_type)
 { if(attribute==143){ return obj; }
   else { return (GlgObject)obGetAttribute(obj,attribute,attr_type); }
 }
 /**
  * A data point forwards every id except 143 to its data_obj. The Has check and the table choice
  * then use the data object's type, not 3.
  */
 static Object obGetAttribute(GlgObject obj,int attribute,int attr_type)
 { if(obj.type==3&&attribute!=143)
   { obj=((GlgDataPoint)obj).data_obj; }
   if(attribute<20){ return obGetGenAttribute(obj,attribute,attr_type); }
   else
   { return obGetSpecAttribute(obj,attribute,attr_type); }
 }
 /**
  * Same redirection as obGetAttribute. False means the id is absent for that type, the attr_type
  * did not match, or the value was rejected.
  */
 static boolean obSetAttribute(GlgObject obj,int attribute,int attr_type,Object val)
 { if(obj.type==3&&attribute!=143)
   { obj=((GlgDataPoint)obj).data_obj; }
   if(attribute<20){ return obSetGenAttribute(obj,attribute,attr_type,val); }
   else
   { return obSetSpecAttribute(obj,attribute,attr_type,val); }
 }


 /**
  * Unlike obHasSpecAttribute, attr_type 0 is no wildcard here: the record's type must equal
  * attr_type exactly.
  */
 static boolean obHasGenAttribute(GlgObject obj,int attribute,int attr_type)
 { GlgAttributeRecord [] attr_table;
   GlgAttributeRecord  rec;
   int index;


   // The generic table applies to every object, so obj.type plays no part in the table check.
   attr_table=GenericAttrTable;

   // Ends on the matching record or on the terminator. A missing nonzero id ends on the
   // terminator, whose attribute differs, so the test below returns false.
   for(index=0;;++index)
   { rec=attr_table[index];
     if(rec.attribute==0||rec.attribute==attribute)break;
   }
   if(rec.attribute!=attribute||rec.attr_type!=attr_type)return false;

   // Availability per id, on top of the table check. Xform needs obj_level above 0 or object type 2.
   // Visibility, History, CustomData, Aliases and NoCustomDataSetup need obj_level
   // of at least 3. The getter and setter cast to GlgDrawable for ids 6, 9, 16, 17 and 18 and rely
   // on this gate.
   switch(attribute)
   { case 2:
       return(obj.obj_level>0||obj.type==2);
     case 6:
       return(obj.obj_level>=3);
     case 9:
     case 16:
     case 17:
     case 18:
       return(obj.obj_level>=3);
   }
   // Ids with no gate (1, 4, 5, 7, 8 and 10 to 15) exist on every object once the table check
   // passes.
   return true;
 }


 /**
  * Ids 1, 2, 6, 9, 16 and 17 return the stored String or object, possibly null. Every numeric or
  * flag id returns a new Double, with boolean flags mapped to 1.0 or 0.0. A failed check also
  * returns null after the error report, so callers cannot tell it apart from a stored null.
  */
 static Object obGetGenAttribute(GlgObject obj,int attribute,int attr_type)
 { if(!obHasGenAttribute(obj,attribute,attr_type))
   { GlgGlobal.ErrorHandler("Can't find attribute or invalid attribute type assumption.",false);
     return null;
   }
   switch (attribute)
   { case 1: return obj.name;
     case 2: return obj.xform;
     case 6: return ((GlgDrawable)obj).visibility;
     case 9: return ((GlgDrawable)obj).history;
     case 16: return ((GlgDrawable)obj).custom_data;
     case 17: return ((GlgDrawable)obj).aliases;
     case 18:
       return new Double(((GlgDrawable)obj).no_custom_data_setup?1.:0.);
     case 4: return new Double(obj.resource_root?1.:0.);
     case 5: return new Double(obj.no_name_lookup?1.:0.);
     case 7: return new Double(obj.select_flag);
     case 8: return new Double(obj.clone_level);
     case 10: return new Double(obj.save_flag_b?1.:0.);
     // Ids 11 to 15 are readable here but the setter refuses them.
     case 11: return new Double(obj.type);
     case 12: return new Double(obj.is_setup?1.:0.);
     case 13: return new Double(obj.partial_setup_done?1.:0.);
     case 14: return new Double(obj.is_drawn?1.:0.);
     case 15: return new Double(obj.is_updated?1.:0.);
     // Every id in GenericAttrTable has a case above, so this is reached only if the table gains
     // an id without one.
     default:
        GlgGlobal.ErrorHandler("Can't find attribute or invalid attribute type assumption.",false);
        return null;
   }
 }


 /**
  * val must already be of the Java type its case casts to. That is a String for id 1, a GlgObject
  * for object ids and a Double for numeric ids. A mismatch throws ClassCastException and a null
  * Double throws NullPointerException rather than returning false.
  */
 static boolean obSetGenAttribute(GlgObject obj,int attribute,int attr_type,Object val)
 { if(!obHasGenAttribute(obj,attribute,attr_type))
   { GlgGlobal.ErrorHandler("Can't find attribute or invalid attribute type assumption.",false);
     return false;
   }
   switch (attribute)
   { case 1:
       obj.name=(String)val;
       break;
     case 2:
      // Null clears the transform. A non-null value must be an object of type 6.
      if(val!=null&&((GlgObject)val).type!=6)
      { GlgGlobal.ErrorHandler("New attribute object is not of the correct type.",true);
        return false;
      }
      obj.xform=(GlgObject)val;
      break;
     case 6:
      if(val==null)
      { GlgGlobal.ErrorHandler("Can't use null as an attribute.",true);
        return false;
      }
      // A data point given as the value is unwrapped, so its data object, not the wrapper, is
      // checked and stored.
      if(((GlgObject)val).type==3)
      { val=((GlgDataPoint)val).data_obj; }
      // The current visibility is itself a data point. The new object must match its data_obj
      // first in object type and then, both cast to GlgDataValue, in that class's type field. A
      // mismatch is refused before anything changes.
      if(((GlgObject)val).type!=((GlgObject)((GlgDataPoint)((GlgDrawable)obj).visibility).data_obj).type)
      { GlgGlobal.ErrorHandler("New attribute object is not of the correct type.",true);
        return false;
      }
      // On success only data_obj inside the existing visibility data point is replaced. The
      // visibility data point stays attached to obj, so holders of it see the new value.
      if(((GlgDataValue)val).type!=((GlgDataValue)((GlgDataPoint)((GlgDrawable)obj).visibility).data_obj).type)
      { GlgGlobal.ErrorHandler("New attribute object is not of the correct data type.",true);
        return false;
      }
      ((GlgDataPoint)((GlgDrawable)obj).visibility).data_obj=(GlgObject)val;
      break;
     // History, custom data and aliases are stored without any type check, and null is accepted.
     case 9:
      ((GlgDrawable)obj).history=(GlgObject)val;
      break;
     case 16:
      ((GlgDrawable)obj).custom_data=(GlgObject)val;
      break;
     case 17:
      ((GlgDrawable)obj).aliases=(GlgObject)val;
      break;
     // Numeric flags truncate the Double toward zero before testing. So 0.7 stores false and -1.5
     // stores true.
     case 4:
      obj.resource_root=((int)((Double)val).doubleValue())!=0;
      break;
     case 5:
      obj.no_name_lookup=((int)((Double)val).doubleValue())!=0;
      break;
     case 7:
      // The int is narrowed to a byte, keeping the low 8 bits. So 300 becomes 44 and 128 becomes
      // -128, and the getter reads those back.
      obj.select_flag=(byte)((int)((Double)val).doubleValue());
      break;
     case 8:
      obj.clone_level=(byte)((int)((Double)val).doubleValue());
      break;
     case 18:
      ((GlgDrawable)obj).no_custom_data_setup=((int)((Double)val).doubleValue())!=0;
      break;
     case 10:
      obj.save_flag_b=((int)((Double)val).doubleValue())!=0;
      break;
     case 11:
     case 12:
     case 13:
     case 14:
     case 15:
      // All five read-only ids pass the Has check and land here. The message names the object type
      // even for 12 to 15.
      GlgGlobal.ErrorHandler("Can't change object type: read-only attribute.",false);
      return false;
     default:
      GlgGlobal.ErrorHandler("Can't find attribute or invalid attribute type assumption.",false);
      return false;
   }
   return true;
 }


 /**
  * The table comes from obAttrTable[obj.type], and a null slot (types 4, 5, 7 and 28) means no
  * specific attributes. attr_type 0 accepts a found record of any type, because && binds tighter
  * than || in the test below. For example, a record with type 3 passes for 3 or 0 and fails for 1.
  */
 static boolean obHasSpecAttribute(GlgObject obj,int attribute,int attr_type)
 { GlgAttributeRecord [] attr_table;
   GlgAttributeRecord rec;
   int index;

   attr_table=obAttrTable[obj.type];
   if(attr_table==null)return false;

   for(index=0;;++index)
   { rec=attr_table[index];
     if(rec.attribute==0||rec.attribute==attribute)break;
   }
   if(rec.attribute!=attribute||rec.attr_type!=attr_type&&attr_type!=0)
   { return false; }
   return true;
 }


 /**
  * What the value means is left to the object. obj is cast to GlgInterface, so a type with a
  * non-null table that does not implement it throws ClassCastException here.
  */
 static Object obGetSpecAttribute(GlgObject obj,int attribute,int attr_type)
 { if(!obHasSpecAttribute(obj,attribute,attr_type))
   { GlgGlobal.ErrorHandler("Can't find attribute or invalid attribute type assumption.",false);
     return null;
   }
   return ((GlgInterface)obj).GetSpecAttribute(attribute);
 }


 /**
  * Passes through the result of the object's SetSpecAttribute, which may itself reject val.
  */
 static boolean obSetSpecAttribute(GlgObject obj,int attribute,int attr_type,Object val)
 { if(!obHasSpecAttribute(obj,attribute,attr_type))
   { GlgGlobal.ErrorHandler("Can't find attribute or invalid attribute type assumption",false);
     return false;
   }
   return ((GlgInterface)obj).SetSpecAttribute(attribute,val);
 }


 /**
  * Searches in two passes, the object's type table then GenericAttrTable. The first record whose
  * obAttrNameTable entry equals name wins. On a hit the record's attr_type goes into
  * attr_type_out.lvalue and the id is returned. On a miss 0 is returned and attr_type_out is
  * untouched. For example, "Visibility" on a polygon is not in PolygonAttrTable, so the generic
  * pass returns 6.
  */
 static int obGetAttrTypeByName( GlgObject obj_in, String name, GlgObjectRef attr_type_out )
 { int         index, attribute;
   GlgAttributeRecord [] attr_table;
   String      attr_name;
   GlgObject   obj;


   obj=obj_in;

 /* for a data point, look the attribute up in its data object unless "Data" is requested */
  if(obj.type==3&&!"Data".equals(name))
   { obj=((GlgDataPoint)obj).data_obj; }

   // A null type table is skipped, so such objects still resolve generic names in the second pass.
   for(int i=0;i<2;++i)
   { attr_table = (i==0) ? obAttrTable[obj.type] : GenericAttrTable;
     if(attr_table==null)continue;

     // Records whose id has a null name are skipped. The name==null branch runs only when
     // attr_name is non-null, so a null name never breaks. Both passes then run to the terminator
     // and the method returns 0.
     for(index=0;(attribute=attr_table[index].attribute)!=0;++index)
     { attr_name=obAttrNameTable[attribute];
       if(attr_name!=null)
       { if(name==null)
         { if(attr_name==null)break; }
         else
         { if(attr_name.equals(name))break; }
       }
     }
     // attribute is 0 only when the scan reached the terminator, which sends control to the next
     // pass.
     if(attribute==0)continue;
     attr_type_out.lvalue=attr_table[index].attr_type;
     return attribute;
   }
   return 0;
 }


 /**
  * Finds the attribute of parent_obj that holds obj, compared by reference. The xform (2) is
  * checked first; for drawables, visibility (6), history (9), custom data (16) and aliases (17)
  * follow. Then each record with attr_type 1 in the parent's table is checked. The first match
  * wins, and 0 means no slot or no parent.
  */
 static int obGetParentAttrType( GlgObject obj, GlgObject parent_obj )
 { GlgAttributeRecord [] attr_table;
   int index;

  if(parent_obj==null)return 0;
   if(obj==parent_obj.xform)return 2;
   if(parent_obj.obj_level>=3)
   { if(obj==((GlgDrawable)parent_obj).visibility)return 6;
     else if(obj==((GlgDrawable)parent_obj).history)return 9;
     else if(obj==((GlgDrawable)parent_obj).custom_data)return 16;
     else if(obj==((GlgDrawable)parent_obj).aliases)return 17;
   }
   attr_table=obAttrTable[parent_obj.type];
   // Each candidate is read through obGetSpecAttribute, which calls the parent's GetSpecAttribute.
   // Records of any other attr_type are never compared.
   for(index=0;attr_table[index].attribute!=0;++index)
   { if(attr_table[index].attr_type==1
        &&obj==obGetSpecAttribute(parent_obj,attr_table[index].attribute,attr_table[index].attr_type))
     return attr_table[index].attribute;
   }
   return 0;
 }


 /**
  * Returns the attribute id whose palette applies to obj. When psource_out is given, it also
  * returns the drawable owning that attribute, or null. An object without is_setup or parent_list gives 0.
  */
 static int obGetAttrPaletteType( GlgObject obj, GlgObjectRef psource_out )
 { int         i, resource_type, count;
   GlgObject   parent_obj = null, attr_obj;
   Object      elem;


   // Any break out of the search block skips to the end. There psource_out.ptr is cleared and 0 is
   // returned, whatever resource_type holds.
   resource_type=0;
   search:
   { if(obj==null||!obj.is_setup||obj.parent_list==null)break search;

     // Type 2 defers to its parents, and 3 uses the slot it fills in its parent. Type 6 uses its
     // parent or its role, 9 and 10 defer to their parent, and any other type gives 0.
     switch(obj.type)
     { case 2:

        attr_obj=obj.parent_list;

        // Without multi_parent the palette type comes from parent_list alone. With it, the elements of parent_list are
        // walked and the first nonzero type wins. The walk moves the container's own cursor. A
        // list's current_index is reset to start and advanced. A dynamic array's is set to -1 and
        // pre-incremented, so the first read is index 0. Any other walk over that container loses
        // its place.
        if(!obj.multi_parent)
         return obGetAttrPaletteType(attr_obj,psource_out);

        /* return the first non-zero palette type among the elements */
        if(attr_obj.type==10){ ((GlgList)attr_obj).current_index=((GlgList)attr_obj).start; }
        else
        { ((GlgDynArray)attr_obj).current_index = -1; }
        // count is read once before the walk, so exactly size elements are visited from the reset
        // cursor.
        count = (attr_obj.type==10) ? ((GlgList)attr_obj).size : ((GlgDynArray)attr_obj).size;
        for(i=0;i<count;++i)
        { if(attr_obj.type==10)
           elem=((GlgList)attr_obj).lsGetElemSetNext();
          else
           elem=((GlgDynArray)attr_obj).array[++((GlgDynArray)attr_obj).current_index];
          // A zero result moves on to the next element. Each recursive call may also set or clear
          // psource_out.ptr, and the first nonzero call's value is what remains.
          if((resource_type=obGetAttrPaletteType((GlgObject)elem,psource_out))!=0)
          { return resource_type; }
        }
        // All parents gave 0, so this object gets 0 too.
        break search;

       case 3:
        // The slot the data point fills in its parent sets the type. It is 0 when no slot of the
        // parent holds it by reference.
        parent_obj=GlgHUtil.obGetParent(obj);
        resource_type=obGetParentAttrType(obj,parent_obj);
        // Under a type 6 parent, either the question passes up or the call ends with 0. Under
        // types 9 and 10, a visibility slot returns 6 at once without touching psource_out; any
        // other slot passes up. Other parents keep the slot type and go on to the source step.
        switch(parent_obj.type)
        { case 6:
           if(((GlgXform)parent_obj).xfAttrInheritParentPaletteType(resource_type))
            return obGetAttrPaletteType(parent_obj,psource_out);
           break search;
          case 9:
          case 10:
           if(resource_type==6)return resource_type;
           return obGetAttrPaletteType(parent_obj,psource_out);
          default:break;
        }
        break;

       case 6:
        // A transform inside an object of type 2 or 6 takes that parent's answer.
        parent_obj=GlgHUtil.obGetParent(obj);
        switch(parent_obj.type)
        { case 2:
          case 6:
           return obGetAttrPaletteType(parent_obj,psource_out);
          default:
           // Otherwise the role picks the type: for example, role 3 gives 35. Roles 7 to 9 end the
           // search with 0.
           switch(((GlgXform)obj).role)
           { case 1: resource_type=26; break;
             case 2: resource_type=33; break;
             case 3: resource_type=35; break;
             case 4: resource_type=36; break;
             case 5: resource_type=39; break;
             case 6: resource_type=40; break;
             case 7:
             case 8:
             case 9:
              break search;
             default:
              // An unknown role leaves resource_type at 0. 0 is outside the sourced set below, so
              // with psource_out the call returns 0 and clears the pointer.
              GlgGlobal.ErrorHandler("Invalid default case.",true);
              break;
           }
           break;
        }
        break;

       case 9:
       case 10:
        // Types 9 and 10 take whatever their parent resolves to, including its source.
        return obGetAttrPaletteType(GlgHUtil.obGetParent(obj),psource_out);

       default:
        break search;
     }

     // Without psource_out the type is returned as is, with no check of the owner.
     if(psource_out==null)return resource_type;

     // Only these twelve ids carry a source object. Any other type, including 0, is returned with
     // psource_out.ptr cleared.
     if(resource_type!=26&&resource_type!=33&&resource_type!=32
      &&resource_type!=31&&resource_type!=173&&resource_type!=179
      &&resource_type!=185&&resource_type!=35&&resource_type!=36
      &&resource_type!=39&&resource_type!=40&&resource_type!=168)
     { psource_out.ptr=null; return resource_type; }

     // An owner of type 32 or 33 is replaced by its own parent. For example, a role-1 transform
     // under a type-32 object gives 26, and the type-32 object's parent becomes the source if it
     // is a drawable.
     if(parent_obj!=null&&(parent_obj.type==32
                       || parent_obj.type==33) )
     { parent_obj=GlgHUtil.obGetParent(parent_obj); }

     // A sourced type whose owner is missing or is not a drawable (obj_level below 3) drops out of the
     // search block and yields 0, not the type found.
     if(parent_obj!=null&&parent_obj.obj_level>=3)
     { psource_out.ptr=parent_obj; return resource_type; }
   }

   if(psource_out!=null)psource_out.ptr=null;
   return 0;
 }


 /**
  * Builds a list of named placeholder values, one for each record in the object's table with a
  * nonzero browse field and attr_type 1, plus Visibility for drawables. Returns null for a null
  * object, for a null type table even on a drawable, or when nothing qualifies.
  */
 static GlgObject obGetBrowseAttrList( GlgObject obj )
 { GlgAttributeRecord []  attr_table;
   int         index;
   GlgObject   list = null;

   if(obj==null)return null;

  // A reference whose own type field is 2 is browsed with ContainerAttrTable, so 157 and 158 are
  // left out.
  if(obj.type==1
  &&((GlgReference)obj).type==2){ attr_table = ContainerAttrTable; }
   else
   { attr_table = obAttrTable[obj.type]; }
   if(attr_table==null)return null;

   for(index=0;attr_table[index].attribute!=0;++index)
   { if( attr_table[index].browse!=0 && attr_table[index].attr_type==1 )
     { list =
      AddDefAttribute(list,obAttrNameTable[attr_table[index].attribute]);
     }
   }

   // Visibility is generic and absent from the type tables, so it is added separately for objects
   // with obj_level of at least 3.
   if(obj.obj_level>=3)
    list=AddDefAttribute(list,obAttrNameTable[6]);

   return list;
 }


 /**
  * Creates the list on first use, so callers must keep the returned reference. Each entry is a
  * fresh GlgDDataValue built with null that carries only the name.
  */
 static GlgObject AddDefAttribute(GlgObject list,String name)
 { GlgObject attr_obj;

   if(list==null)
    list=new GlgList(6);
   attr_obj=new GlgDDataValue(null);
   attr_obj.name=name;
   ((GlgContainer)list).Add(attr_obj,0,0,null,null);
   return list;
 }


 /**
  * obj must be a data point. A value of object type 3 is unwrapped to its data_obj through the
  * GlgDataPoint cast and falls through to the store. A type 2 value is stored as is. Null or any
  * other type reports an error and returns false.
  */
 static boolean SetAttr(GlgObject obj,Object val)
 { if(val!=null)
   { switch(((GlgObject)val).type)
     { case 3:
        val=((GlgDataPoint)val).data_obj;
        /* fall through */
     case 2:
       ((GlgDataPoint)obj).data_obj=(GlgObject)val;
       return true;
     }
   }
   GlgGlobal.ErrorHandler("Invalid attribute value",false);
   return false;
 }


}
