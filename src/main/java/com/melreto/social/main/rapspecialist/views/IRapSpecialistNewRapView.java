package com.melreto.social.main.rapspecialist.views;

public interface IRapSpecialistNewRapView {
}
