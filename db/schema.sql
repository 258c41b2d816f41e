create table if not exists user (user_id int primary key, user_hcoin int not null default 0, user_tili2 int not null default 0, user_mcoin int not null default 0);
create table if not exists hero (hero_id varchar(32) primary key, hero_class varchar(32) not null);
-- hero_id is '' for an item on no hero
create table if not exists bag (id int auto_increment primary key, user_id int not null, goods_id int not null, goods_lev int not null default 1, count int not null default 1, hero_id varchar(32) not null default '');
-- the app's default player (sign-up is not in the project)
insert ignore into user (user_id) values (1);
