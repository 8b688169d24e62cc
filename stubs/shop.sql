-- Seed of the stub server's in-memory database (H2, MSSQLServer mode). Column names are spelled as
-- the app reads them; prices are in Rial.

create table t_appversion (f_ver int, f_must int);

create table t_wstore (f_wstoreid int primary key, f_wstorename varchar(100), f_wstorewebphoto varchar(200),
  f_wstoredesc varchar(500), f_wstorewsurl varchar(200));
insert into t_wstore values
 (1, 'مینیاتور مرکزی', 'images/store1.png', 'ارسال رایگان بالای ۵۰۰ هزار تومان&فروشگاه مواد غذایی مرکز شهر&کیفیت و قیمت مناسب', ''),
 (2, 'مینیاتور غرب', 'images/store2.png', 'ارسال همان روز&شعبه غرب شهر&نزدیک به شما', '');

create table t_gmaingroup (f_Gmaingroupid int primary key, f_Gmaingroupname varchar(100),
  f_gmaingroupwebphoto varchar(200), f_gmaingroupwebphoto2 varchar(200), f_gmaingroupwebphoto3 varchar(200));
insert into t_gmaingroup values
 (1, 'لبنیات', 'images/gm1.png', 'images/gm1b.png', 'images/gm1c.png'),
 (2, 'نوشیدنی', 'images/gm2.png', 'images/gm2b.png', 'images/gm2c.png'),
 (3, 'خشکبار', 'images/gm3.png', 'images/gm3b.png', 'images/gm3c.png');

create table t_ggroup (f_Ggroupid int primary key, f_Gmaingroupid int, f_Ggroupname varchar(100), f_ggroupwebphoto varchar(200));
insert into t_ggroup values
 (11, 1, 'شیر', 'images/g11.png'), (12, 1, 'پنیر', 'images/g12.png'),
 (21, 2, 'آبمیوه', 'images/g21.png'), (22, 2, 'نوشابه', 'images/g22.png'),
 (31, 3, 'آجیل', 'images/g31.png');

create table t_gsubgroup (f_Gsubgroupid int primary key, f_Ggroupid int, f_Gsubgroupname varchar(100));
insert into t_gsubgroup values
 (111, 11, 'شیر کم چرب'), (112, 11, 'شیر پرچرب'), (121, 12, 'پنیر سفید'),
 (211, 21, 'آب پرتقال'), (221, 22, 'نوشابه گازدار'), (311, 31, 'پسته');

-- f_goodsolaviat 1: shown among the home's samples; 9090: being restocked. f_porbazdid: visits.
create table t_goods (f_goodsid int primary key, f_goodsname varchar(200), f_Gsubgroupid int, f_goodsolaviat varchar(10),
  f_goodsprice2 int, f_goodsprice3 int, f_goodswebphoto varchar(200), f_goodswebphoto2 varchar(200), f_goodswebphoto3 varchar(200),
  f_goodsInfo varchar(1000), f_goodsstoreremainq int, f_goodsMinIns2 int, f_goodsWeight int,
  f_attr8number varchar(20), f_attr8name varchar(50), f_attr10id int, f_porbazdid int);
insert into t_goods values
 (1001, 'شیر کم چرب یک لیتری', 111, '1', 450000, 400000, 'images/1001.png', 'images/1001b.png', 'images/1001c.png', '<p>شیر پاستوریزه کم چرب</p>', 20, 2, 1000, '1', 'لیتر', 501, 40),
 (1002, 'شیر کم چرب نیم لیتری', 111, '1', 250000, 250000, 'images/1002.png', 'images/1002b.png', 'images/1002c.png', '<p>شیر پاستوریزه نیم لیتری</p>', 15, 0, 500, '500', 'میلی لیتر', 501, 25),
 (1003, 'شیر پرچرب یک لیتری', 112, '1', 480000, 480000, 'images/1003.png', 'images/1003b.png', 'images/1003c.png', '<p>شیر پرچرب</p>', 0, 0, 1000, '1', 'لیتر', 502, 12),
 (1004, 'پنیر سفید ۴۰۰ گرمی', 121, '1', 900000, 810000, 'images/1004.png', 'images/1004b.png', 'images/1004c.png', '<p>پنیر سفید ایرانی</p>', 8, 1, 400, '400', 'گرم', 503, 33),
 (1005, 'پنیر خامه ای', 121, '1', 650000, 650000, 'images/1005.png', 'images/1005b.png', 'images/1005c.png', '<p>پنیر خامه ای صبحانه</p>', 5, 0, 300, '300', 'گرم', 503, 18),
 (2001, 'آب پرتقال یک لیتری', 211, '1', 700000, 630000, 'images/2001.png', 'images/2001b.png', 'images/2001c.png', '<p>آب پرتقال طبیعی</p>', 12, 2, 1000, '1', 'لیتر', 601, 50),
 (2002, 'آب پرتقال پاکتی کوچک', 211, '1', 200000, 200000, 'images/2002.png', 'images/2002b.png', 'images/2002c.png', '<p>آب پرتقال ۲۰۰ میلی لیتری</p>', 30, 0, 200, '200', 'میلی لیتر', 601, 8),
 (2003, 'نوشابه کولا', 221, '1', 350000, 350000, 'images/2003.png', 'images/2003b.png', 'images/2003c.png', '<p>نوشابه گازدار</p>', 0, 0, 1500, '1.5', 'لیتر', 602, 21),
 (2004, 'نوشابه لیمویی', 221, '9090', 340000, 340000, 'images/2004.png', 'images/2004b.png', 'images/2004c.png', '<p>نوشابه لیمویی</p>', 0, 0, 1500, '1.5', 'لیتر', 602, 3),
 (3001, 'پسته اکبری', 311, '1', 5200000, 4680000, 'images/3001.png', 'images/3001b.png', 'images/3001c.png', '<p>پسته اکبری شور</p>', 6, 1, 500, '500', 'گرم', 701, 44),
 (3002, 'پسته احمد آقایی', 311, '1', 4800000, 4800000, 'images/3002.png', 'images/3002b.png', 'images/3002c.png', '<p>پسته خام</p>', 4, 0, 500, '500', 'گرم', 701, 9);

-- The offer strips: priority (olaviat) 1 and 2 on the home screen, 3 when the user scrolls.
create table t_goodscross (f_goodsid int, f_goodscrossname varchar(100), f_goodscrossolaviat int);
insert into t_goodscross values
 (1001, 'پیشنهاد ویژه', 1), (2001, 'پیشنهاد ویژه', 1), (3001, 'پیشنهاد ویژه', 1),
 (1004, 'تخفیف های هفته', 2), (2002, 'تخفیف های هفته', 2),
 (1005, 'پرفروش ها', 3);

create view v_goods as
 select g.*, s.f_Gsubgroupname, gg.f_Ggroupid, gg.f_Ggroupname, m.f_Gmaingroupid, m.f_Gmaingroupname,
   m.f_gmaingroupwebphoto2, m.f_gmaingroupwebphoto3
 from t_goods g join t_gsubgroup s on s.f_Gsubgroupid = g.f_Gsubgroupid
   join t_ggroup gg on gg.f_Ggroupid = s.f_Ggroupid join t_gmaingroup m on m.f_Gmaingroupid = gg.f_Gmaingroupid;

create view v_goods_offer as
 select v.*, c.f_goodscrossname, c.f_goodscrossolaviat, v.f_Gmaingroupname as f_selfgroupgroupname,
   v.f_Ggroupid as f_selfggroupid, v.f_Ggroupname as f_selfggroupname, v.f_Gsubgroupid as f_selfgsubgroupid,
   v.f_Gsubgroupname as f_selfgsubgroupname
 from v_goods v join t_goodscross c on c.f_goodsid = v.f_goodsid;

-- Adverts: those with no f_sgmaingroupid are the two banners; the others stand by their group.
create table t_advertise (f_advertiseid int primary key, f_sgmaingroupid varchar(10), f_dgmaingroupid varchar(10),
  f_dggroupid varchar(10), f_dgsubgroupid varchar(10), f_dgoodsid varchar(10), f_advertisepath varchar(200),
  f_sgmaingroupname varchar(100), f_dgsubgroupname varchar(100), f_dggroupgsubgroupname varchar(100),
  f_dattrid varchar(10), f_advertiseporbazdid varchar(10));
insert into t_advertise values
 (1, '', '2', '', '', '', 'images/adv1.png', '', '', '', '', ''),
 (2, '', '', '', '', '', 'images/adv2.png', '', '', '', '', '1'),
 (3, '1', '', '11', '', '', 'images/adv3.png', 'لبنیات', '', 'شیر', '', '');

-- Accounts, their addresses, the SMS outbox and orders: shared by the account, cart and checkout
-- methods. Account 1 logs in by password, account 2 has none (it logs in by an SMS code).
create table t_account (f_accountid int identity primary key, f_accountname varchar(100) default '',
  f_accountpass varchar(50) default '', f_accountmobile varchar(20), f_accountEmail varchar(100) default '',
  f_accountbirthdateshamsi varchar(20) default '', f_accountTel1 varchar(20) default '',
  f_accountBankNo1 varchar(30) default '', f_accountsabtmelli varchar(20) default '', f_accountsabtno varchar(20) default '',
  f_accountState varchar(50) default '', f_accountCity varchar(50) default '', f_accounttype varchar(5) default '',
  f_accountTaxCode varchar(20) default '');
insert into t_account (f_accountname, f_accountpass, f_accountmobile, f_accountEmail) values
 ('مریم احمدی', '1234', '09120000001', 'maryam@mail.example'),
 ('رضا کریمی', '', '09120000002', '');

create table t_waddr (f_waddrid int identity primary key, f_accountid int, f_waddraddr varchar(500),
  f_waddrtype varchar(5) default '1', f_waddrlat varchar(30) default '', f_waddrlng varchar(30) default '',
  f_waddrdesc varchar(200) default '');
insert into t_waddr (f_accountid, f_waddraddr) values
 (1, 'تهران، خیابان آزادی، کوچه دوم، پلاک ۱۰'), (1, 'کرج، میدان اصلی، پلاک ۵'), (2, 'تهران، خیابان انقلاب، پلاک ۳');

-- Every SMS the app has the server send: a run reads a login code or an order's message here.
create table t_sms (f_smsid int identity primary key, f_mobile varchar(20), f_msg varchar(1000));

create table t_invheader (f_invheaderid int identity primary key, f_accountid int, f_invheaderducty varchar(5) default '11',
  f_invheaderdateshamsi varchar(20) default '', f_invheaderbijak varchar(30) default '', f_invheaderref varchar(30) default '',
  f_invheadername varchar(500) default '', f_waddrid varchar(500) default '', f_scode1mobile varchar(20) default '',
  f_webvocdargah varchar(30) default '', f_webvocmablagh varchar(30) default '', f_invheaderdiscrial varchar(30) default '',
  f_codediscid varchar(30) default '', f_invheaderdiscdesc varchar(100) default '', f_invheaderstate varchar(100) default '');
create table t_invbody (f_invbodyid int identity primary key, f_invheaderid int, f_goodsid int,
  f_invbodyquan int, f_invbodyprice int);
insert into t_invheader (f_accountid, f_invheaderdateshamsi, f_invheaderbijak, f_invheaderstate) values
 (1, '1405/09/20', '482915', 'ارسال شده');
insert into t_invbody (f_invheaderid, f_goodsid, f_invbodyquan, f_invbodyprice) values (1, 1001, 2, 400000), (1, 3002, 1, 4800000);

-- == catalogue (home feed, groups, lists, search, shops) ==

-- Nuts: four groups (the groups screen shows three, the fourth on scroll) and six pistachios
-- (a group's section shows five). 313 has no goods yet, so the subgroup list leaves it out.
insert into t_ggroup values (32, 3, 'بادام', 'images/g32.png'), (33, 3, 'گردو', 'images/g33.png'),
 (34, 3, 'کشمش', 'images/g34.png');
-- Drinks' last group has no goods yet.
insert into t_ggroup values (23, 2, 'آب معدنی', 'images/g23.png');
insert into t_gsubgroup values (312, 31, 'پسته خام'), (313, 31, 'پسته شور'), (321, 32, 'بادام درختی'),
 (331, 33, 'مغز گردو'), (341, 34, 'کشمش پلویی');
insert into t_goods values
 (3003, 'پسته فندقی', 311, '1', 4500000, 3600000, 'images/3003.png', 'images/3003b.png', 'images/3003c.png', '<p>پسته فندقی</p>', 7, 1, 500, '500', 'گرم', 702, 6),
 (3004, 'پسته کله قوچی', 311, '1', 6000000, 6000000, 'images/3004.png', 'images/3004b.png', 'images/3004c.png', '<p>پسته کله قوچی</p>', 5, 0, 500, '500', 'گرم', 702, 5),
 (3005, 'پسته بادامی', 311, '1', 5000000, 4750000, 'images/3005.png', 'images/3005b.png', 'images/3005c.png', '<p>پسته بادامی</p>', 9, 1, 500, '500', 'گرم', 702, 4),
 (3006, 'پسته خام ۲۵۰ گرمی', 312, '1', 2600000, 2600000, 'images/3006.png', 'images/3006b.png', 'images/3006c.png', '<p>پسته خام</p>', 10, 0, 250, '250', 'گرم', 703, 3),
 (3007, 'بادام درختی', 321, '1', 3000000, 2700000, 'images/3007.png', 'images/3007b.png', 'images/3007c.png', '<p>بادام درختی</p>', 8, 0, 500, '500', 'گرم', 704, 2),
 (3008, 'مغز گردو', 331, '1', 4000000, 4000000, 'images/3008.png', 'images/3008b.png', 'images/3008c.png', '<p>مغز گردو</p>', 6, 0, 500, '500', 'گرم', 705, 2),
 (3009, 'کشمش پلویی', 341, '1', 1200000, 1200000, 'images/3009.png', 'images/3009b.png', 'images/3009c.png', '<p>کشمش پلویی</p>', 20, 0, 500, '500', 'گرم', 706, 1);

create view v_gsubgroup_noempty as
 select s.f_Gsubgroupid, s.f_Gsubgroupname, s.f_Ggroupid, g.f_Ggroupname
 from t_gsubgroup s join t_ggroup g on g.f_Ggroupid = s.f_Ggroupid
 where exists (select 1 from t_goods d where d.f_Gsubgroupid = s.f_Gsubgroupid);

-- == goods detail, cart and restock ==

-- The goods detail's properties: a property (its name and icon) and each goods' value of it.
create table t_webprop (f_webpropid int primary key, f_webpropname varchar(100), f_webpropwebphoto varchar(200));
insert into t_webprop values (1, 'تولید کننده', 'images/prop1.png'), (2, 'وزن خالص', 'images/prop2.png'), (3, 'نوع بسته بندی', '');
create table t_gwprop (f_gwpropid int identity primary key, f_goodsid int, f_webpropid int, f_gwpropdesc varchar(500));
insert into t_gwprop (f_goodsid, f_webpropid, f_gwpropdesc) values
 (1001, 1, 'لبنیات دشت سبز'), (1001, 2, '۱۰۰۰ گرم'), (1001, 3, 'بطری پلاستیکی'),
 (1004, 1, 'لبنیات دشت سبز'), (1004, 3, 'ظرف یکبار مصرف'), (2001, 1, 'باغ های شمال'), (3001, 2, '۵۰۰ گرم');
create view v_gwprop as
 select p.f_gwpropid, p.f_goodsid, w.f_webpropname, p.f_gwpropdesc, w.f_webpropwebphoto
 from t_gwprop p join t_webprop w on w.f_webpropid = p.f_webpropid;

-- Restock requests ("tell me when it is back"): a guest's message (call type 1), or an account's
-- goods and price (call type 2), for the store sid.
create table t_supplaylack (f_supplaylackid int identity primary key, f_wstoreid int, f_calltype varchar(5),
  f_msg varchar(500) default '', f_accountid int, f_goodsid int, f_invbodyprice varchar(30));

-- == accounts, addresses, orders, follow-up and complaints ==
-- An account with its first address, as the login lookup reads it.
create view v_account_login as
 select a.*, isnull((select min(w.f_waddraddr) from t_waddr w where w.f_waddrid =
   (select min(w2.f_waddrid) from t_waddr w2 where w2.f_accountid = a.f_accountid)), '') as f_waddraddr
 from t_account a;

-- The states an order goes through, with the picture the follow-up screen shows for each.
create table t_intpey (f_intpeyname varchar(100) primary key, f_intpeyimage varchar(200));
insert into t_intpey values
 ('ثبت شده', 'images/state_registered.png'), ('در حال آماده سازی', 'images/state_preparing.png'),
 ('ارسال شده', 'images/state_sent.png'), ('تحویل شده', 'images/state_delivered.png');

-- Uploaded pictures and the complaints (shekayat) that name them.
create table t_uploadimg (f_imgid int identity primary key, f_imgpath varchar(200), f_imgwidth int, f_imgheight int);
create table t_shekayat (f_shekayatid int identity primary key, f_accountid varchar(20), f_shekayatnumber varchar(30) default '',
  f_shekayatname varchar(100) default '', f_shekayattype varchar(5) default '', f_shekayatdesc varchar(2000) default '',
  f_shekayatimagepath1 varchar(200) default '', f_shekayatimagepath2 varchar(200) default '', f_shekayatimagepath3 varchar(200) default '',
  f_shekayatimagepath4 varchar(200) default '', f_shekayatimagepath5 varchar(200) default '');

-- == checkout and payment ==
-- The checkout runs' own customer, so its orders and addresses leave the other accounts' lists as
-- they are; its address has the Latin digits the app posts.
insert into t_account (f_accountname, f_accountmobile) values ('سارا رحیمی', '09120000008');
insert into t_waddr (f_accountid, f_waddraddr)
 select f_accountid, 'تهران، خیابان ولیعصر، کوچه نهم، پلاک 21' from t_account where f_accountmobile = '09120000008';

-- Shipping cost rules by zone (f_ccostducty 1: in the city, 3: out of the city), in Rial: a fixed
-- part, a part per started kilo and a per mille of the order; nothing once the order reaches
-- f_ccosthfreefrom.
create table t_ccosth (f_ccosthid int identity primary key, f_ccostducty int, f_ccosthname varchar(100),
  f_ccosthfixrial int, f_ccosthkgrial int, f_ccosthpermille int, f_ccosthfreefrom bigint);
insert into t_ccosth (f_ccostducty, f_ccosthname, f_ccosthfixrial, f_ccosthkgrial, f_ccosthpermille, f_ccosthfreefrom) values
 (1, 'پیک درون شهری', 300000, 20000, 0, 5000000),
 (3, 'پست پیشتاز', 500000, 100000, 0, null),
 (3, 'بیمه مرسوله', 0, 0, 5, null);

-- Discount codes of a shop: an amount in Toman off a purchase of at least f_codediscminrial Rial.
create table t_codedisc (f_codediscid int identity primary key, f_wstoreid int, f_codediscnumber varchar(30),
  f_codediscamount int, f_codediscminrial bigint, f_codediscexpire date);
insert into t_codedisc (f_wstoreid, f_codediscnumber, f_codediscamount, f_codediscminrial, f_codediscexpire) values
 (1, 'NOROOZ', 20000, 1000000, '2099-03-20'),
 (1, 'YALDA', 15000, 0, '2020-12-21'),
 (1, 'BIGBUY', 100000, 50000000, '2099-03-20');

-- Online payments: PayRequest_WM adds a row; only a test marks one paid (as the bank would).
create table t_payment (f_paymentid int identity primary key, f_orderid varchar(30), f_refid varchar(30),
  f_amount bigint, f_additionaldata varchar(100), f_paid int default 0, f_salerefid varchar(30) default '');

-- Named places of the map service's reverse geocoding.
create table t_place (f_placeid int identity primary key, f_placename varchar(200), f_lat double, f_lng double);
insert into t_place (f_placename, f_lat, f_lng) values
 ('تهران، بلوار فردوس شرق، خیابان گلستان', 35.7665, 51.3315),
 ('تهران، بزرگراه ستاری، خیابان پیامبر', 35.7745, 51.3125),
 ('تهران، میدان انقلاب، خیابان کارگر شمالی', 35.7010, 51.3915);
